/*
 * Mutable nullable holder; @JvmField exposes value as a plain field.
 */
package unnamed

class ValueHolder<T> {
    @JvmField
    var value: T? = null
}
