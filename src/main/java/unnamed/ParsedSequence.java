package unnamed;

public final class ParsedSequence
    extends  EncodableObject
{
    public ObjectIdentifier firstElement;
    public Encodable optionalElement;

    public ParsedSequence(){
    }
    public ParsedSequence(ObjectIdentifier firstElement){
        this.firstElement = firstElement;
    }

    /**
     * Returns the same object if already parsed and null for null. Anything else is parsed as a
     * sequence of one or two elements.
     */
    public static ParsedSequence getInstance(Object obj)
    {
        if (obj instanceof ParsedSequence)
        {
            return (ParsedSequence)obj;
        }
        else if (obj != null)
        {
            SequenceObject sequence = SequenceObject.fromObject(obj);
            ParsedSequence binaryFunction = new ParsedSequence();
            // Sizes other than one or two throw IllegalArgumentException.
            if ((sequence.size() < 1) ||
                    (sequence.size() > 2))
            {
                throw new IllegalArgumentException("Bad sequence size: " + sequence.size());
            }
            binaryFunction.firstElement = ObjectIdentifier.fromObject(sequence.elementAt(0));
            // The second element is kept unparsed. A one-element sequence leaves optionalElement
            // null.
            if(sequence.size() == 2)
                binaryFunction.optionalElement = sequence.elementAt(1);
            else
                binaryFunction.optionalElement = null;
            return binaryFunction;
        }
        return null;
    }

    @Override
    public final PrimitiveObject toPrimitive()
    {
        // The optional element is written only when set, matching what getInstance accepts.
        EncodableVector vector = new EncodableVector(2, false);
        vector.add(firstElement);
        if(optionalElement != null)
            vector.add(optionalElement);
        return new DefiniteLengthSequence(vector);
    }
}
