package unnamed

/** Stand-in for the holder type ValueHolder extends. */
interface V6<T>
