package unnamed

/** Stand-in for the intrinsic measurable ItemHeaderAccessor reads. */
interface bI {
    fun h(i: Int): Int
}
