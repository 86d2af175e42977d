package unnamed

/**
 * Density values that convert font sizes with [converter].
 */
data class DensityWithConverter(
    override val density: Float,
    val fontScale: Float,
    val converter: MA,
) : rs {

    override fun A(): Float = fontScale

    override fun D0(size: Long): Long = S1.o(size, this)

    override fun I0(value: Long): Float = S1.n(value, this)

    override fun M(size: Long): Long = S1.m(size, this)

    override fun O(dp: Float): Float = density * dp

    override fun P0(px: Float): Long = e(Y0(px))

    override fun W0(px: Int): Float = px / density

    override fun Y0(px: Float): Float = px / density

    override fun c0(sp: Long): Float {
        // Only values whose unit equals 4294967296L, the sp unit per the message, are accepted;
        // anything else throws.
        if (!Yf0.a(Xf0.b(sp), 4294967296L)) {
            throw IllegalStateException("Only Sp can convert to Px")
        }
        return converter.b(Xf0.c(sp))
    }

    fun e(value: Float): Long {
        // Packs the converted value with unit 4294967296L, the same unit c0 accepts.
        return MX.m(4294967296L, converter.a(value))
    }

    override fun o0(dp: Float): Int = S1.l(dp, this)
}
