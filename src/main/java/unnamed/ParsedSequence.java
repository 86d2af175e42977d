/*
 * ASN.1 object made of an object identifier optionally followed by one more element; getInstance
 * builds it from an existing instance or anything ASN1Sequence.getInstance accepts, and
 * toASN1Primitive writes it back as a DER sequence of one or two elements.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public final class ParsedSequence
    extends  ASN1Object
{
    public ASN1ObjectIdentifier firstElement;
    public ASN1Encodable optionalElement;

    public ParsedSequence(){
    }
    public ParsedSequence(ASN1ObjectIdentifier firstElement){
        this.firstElement = firstElement;
    }

    public static ParsedSequence getInstance(Object obj)
    {
        // An existing instance is returned as is, not copied; null input returns null.
        if (obj instanceof ParsedSequence)
        {
            return (ParsedSequence)obj;
        }
        else if (obj != null)
        {
            ASN1Sequence sequence = ASN1Sequence.getInstance(obj);
            ParsedSequence binaryFunction = new ParsedSequence();
            // Only one or two elements are accepted, so three throw "Bad sequence size: 3"; a
            // first element that is not an OID makes ASN1ObjectIdentifier.getInstance throw.
            if ((sequence.size() < 1) ||
                    (sequence.size() > 2))
            {
                throw new IllegalArgumentException("Bad sequence size: " + sequence.size());
            }
            binaryFunction.firstElement = ASN1ObjectIdentifier.getInstance(sequence.getObjectAt(0));
            if(sequence.size() == 2)
                binaryFunction.optionalElement = sequence.getObjectAt(1);
            else
                binaryFunction.optionalElement = null;
            return binaryFunction;
        }
        return null;
    }

    @Override
    public final ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector vector = new ASN1EncodableVector(2);
        vector.add(firstElement);
        if(optionalElement != null)
            vector.add(optionalElement);
        return new DERSequence(vector);
    }
}
