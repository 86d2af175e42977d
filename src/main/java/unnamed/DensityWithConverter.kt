/*
 * Implements Density so that dp and px scale linearly by density, while sp and dp go through the
 * converter.
 */
package unnamed

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.fontscaling.FontScaleConverter

/**
 * Density values that convert font sizes with [converter].
 */
data class DensityWithConverter(
    override val density: Float,
    override val fontScale: Float,
    val converter: FontScaleConverter,
) : Density {

    /**
     * Example: density 2.5 and 10.dp give 25 px.
     */
    override fun Dp.toPx(): Float = density * value

    /**
     * Converts px to dp by dividing by density, then dp to sp through the converter.
     */
    override fun Float.toSp(): TextUnit = toDp().toSp()

    override fun Int.toDp(): Dp = Dp(this / density)

    override fun Float.toDp(): Dp = Dp(this / density)

    /**
     * Accepts only Sp units; any other unit type throws before the converter runs.
     */
    override fun TextUnit.toDp(): Dp {
        if (type != TextUnitType.Sp) {
            throw IllegalStateException("Only Sp can convert to Px")
        }
        return Dp(converter.convertSpToDp(value))
    }

    override fun Dp.toSp(): TextUnit {
        // Packs the converted value with unit 4294967296L, the same unit TextUnit.toDp accepts.
        return TextUnit(converter.convertDpToSp(value), TextUnitType.Sp)
    }
}
