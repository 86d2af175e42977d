/*
 * Holds one mutable, nullable, process-wide RetainedObject reference as a static field.
 */
package unnamed

object GlobalRef {
    @JvmField
    var instance: RetainedObject? =null
}
