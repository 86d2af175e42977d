/*
 * Interpolates from v0 to v1 at progress p into a Long by delegating to PackedLongMath with the
 * inherited interpolator.
 */
package unnamed

internal class PackedLongInterpolator(
    xRange: ComponentRange,
    yRange: ComponentRange,
    mode: Int
) : PackedInterpolator(xRange, yRange, mode) {
    override fun interpolate(v0: Float, v1: Float, p: Float, xBounds: Float): Long =
        PackedLongMath.interpolate(v0, v1, p, xBounds, interpolator)
}
