package unnamed

class ValueHolder<T> : V6<T> {
    @JvmField
    var value: T? = null
}
