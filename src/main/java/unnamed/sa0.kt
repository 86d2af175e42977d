package unnamed

/** Stand-in for Compose runtime's internal float snapshot state: only what ParcelableDp uses. */
open class sa0 {
    @JvmField
    var b: Float = 0f

    fun i(): Float = b

    companion object {
        @JvmStatic
        fun a(value: Float): Float = value
    }
}
