package unnamed

interface ValueHolder<T> : V6<T>
