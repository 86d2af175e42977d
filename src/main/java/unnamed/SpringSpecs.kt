/*
 * Holds three shared DurationSpec presets that differ only in duration and easing.
 */
package unnamed

object SpringSpecs {

    @JvmField
    val standardSpring = DurationSpec<AnimationValue>(120, Easings.standard, 2)

    @JvmField
    val slowSpring = DurationSpec<AnimationValue>(150, CurveEasing(0.6f), 2)

    @JvmField
    val bouncySpring = DurationSpec<AnimationValue>(120, CurveEasing(0.6f), 2)
}
