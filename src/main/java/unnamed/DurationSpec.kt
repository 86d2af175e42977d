package unnamed

/** Stand-ins for the animation spec types SpringSpecs builds. */
class DurationSpec<T>(val durationMillis: Int, val easing: Any, val mask: Int)

class AnimationValue

class CurveEasing(val factor: Float)

object Easings {
    val standard = androidx.compose.animation.core.FastOutSlowInEasing
}
