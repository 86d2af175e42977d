package unnamed

// Smallest stand-in for the library entry ResponseCallback kind 1 clones.
class RecordEntry(@JvmField var a: String, @JvmField var b: Long, @JvmField var c: Any?) : Cloneable {
    public override fun clone(): RecordEntry = super.clone() as RecordEntry
}
