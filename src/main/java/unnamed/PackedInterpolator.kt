package unnamed

/** Stand-ins for the packed interpolation types PackedLongInterpolator builds on. */
class ComponentRange

abstract class PackedInterpolator(val xRange: ComponentRange, val yRange: ComponentRange, val mode: Int) {
    val interpolator: Any? = null

    abstract fun interpolate(v0: Float, v1: Float, p: Float, xBounds: Float): Long
}

object PackedLongMath {
    fun interpolate(v0: Float, v1: Float, p: Float, xBounds: Float, interpolator: Any?): Long = TODO("library internal")
}
