package unnamed

import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density

internal object TextHeightMeasurer {
    /**
     * Sample text measured by [measureDefaultHeight].
     */
    val sampleText = "H".repeat(10)

    /**
     * Width and height of [text] laid out with [textStyle] and [density], packed into a Long.
     */
    fun measureHeight(
        textStyle: TextStyle,
        density: Density,
        fontFamilyResolver: FontFamily.Resolver,
        text: String,
        maxLines: Int
    ): Long {
        // Empty Constraints leave the width unbounded, so each line lays out at its intrinsic
        // width.
        val layout = Paragraph(
            text = text,
            style = textStyle,
            constraints = Constraints(),
            density = density,
            fontFamilyResolver = fontFamilyResolver,
            spanStyles = emptyList(),
            maxLines = maxLines
        )
        // Both sizes round up to whole pixels, e.g. a width of 42.3 and a height of 18.6 pack as
        // 43 and 19.
        return packSize(ceilToInt(layout.minIntrinsicWidth), ceilToInt(layout.height))
    }

    /**
     * Packed size of a single line of [sampleText] with the supplied [textStyle] and [density].
     */
    fun measureDefaultHeight(
        textStyle: TextStyle,
        density: Density,
        fontFamilyResolver: FontFamily.Resolver,
    ) = measureHeight(
        textStyle = textStyle,
        density = density,
        fontFamilyResolver = fontFamilyResolver,
        text = sampleText,
        maxLines = 1
    )
}
