/*
 * Supplies a Material Colors composition local and helpers around it. createColors builds a scheme
 * from five arguments plus fixed colors, with a mask choosing defaults. resolveColor maps a scheme
 * color to its paired content color. resolveColorOrDefault reads the provided scheme through a
 * Composer and falls back to LocalContentColor.
 */
package unnamed

import androidx.compose.material.Colors
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

object ThemeColors {

    /**
     * Static local: changing the provided value recomposes the whole providing subtree. Readers
     * with no provider get the scheme from ThemeColorsDefault.
     */
    val LocalColors: ProvidableCompositionLocal<Colors> = staticCompositionLocalOf(ThemeColorsDefault)

    /**
     * Returns the color of [colors] that is paired with [color],
     * or Color.Unspecified when [color] matches none of them.
     */
    fun resolveColor(
        colors: Colors,
        color: Color,
    ): Color {
        // Checks run top to bottom and the first match wins. If primary and surface hold the same
        // color, onPrimary is returned.
        return when {
            color == colors.primary -> colors.onPrimary
            color == colors.primaryVariant -> colors.onPrimary
            color == colors.secondary -> colors.onSecondary
            color == colors.secondaryVariant -> colors.onSecondary
            color == colors.background -> colors.onBackground
            color == colors.surface -> colors.onSurface
            color == colors.error -> colors.onError
            else -> Color.Unspecified
        }
    }

    /**
     * Falls back to LocalContentColor from composer whenever resolveColor returns Color.Unspecified.
     */
    @OptIn(InternalComposeApi::class)
    fun resolveColorOrDefault(
        color: Color,
        composer: Composer,
    ): Color {
        // Reads the nearest provided LocalColors, or the default scheme when none is provided.
        val colors = composer.consume(LocalColors)
        return resolveColor(
            colors,
            color
        ).takeIf { it != Color.Unspecified } ?: composer.consume(LocalContentColor)
    }

    /**
     * Builds a color scheme; every set bit of [mask] replaces the matching argument with its default.
     */
    fun createColors(
        primary: Color,
        secondary: Color,
        tertiary: Color,
        surface: Color,
        background: Color,
        mask: Int
    ): Colors {
        // Mask bits: 1 primary, 2 secondary, 4 tertiary, 0x10 surface, 0x400 background; other
        // bits change nothing. For example, mask 0x11 replaces only primary and surface with their
        // defaults.
        val resolvedPrimary = if ((mask and 1) != 0) Color(4284612846L) else primary
        val resolvedSecondary = if ((mask and 2) != 0) Color(4281794739L) else secondary
        val resolvedTertiary = if ((mask and 4) != 0) Color(4278442694L) else tertiary
        val resolvedSurface = if ((mask and 0x10) != 0) Color.White else surface
        val resolvedBackground = if ((mask and 0x400) != 0) Color.Black else background
        // The remaining slots are fixed regardless of mask, and the final true marks the scheme as
        // light.
        return Colors(
            resolvedPrimary,
            resolvedSecondary,
            resolvedTertiary,
            Color(4278290310L),
            resolvedSurface,
            Color.White,
            Color(4289724448L),
            Color.White,
            Color.Black,
            Color.Black,
            resolvedBackground,
            Color.White,
            true
        )
    }
}
