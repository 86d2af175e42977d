package unnamed

object ThemeColors {

    /**
     * Composition local whose fallback scheme is built by ThemeColorsDefault.
     */
    val LocalColors: Vb0<vk> = Vb0(ThemeColorsDefault)

    /**
     * Returns the color of [colors] that is paired with [color],
     * or ck.g when [color] matches none of them.
     */
    fun resolveColor(
        colors: vk,
        color: Long,
    ): Long {
        // Checks run top to bottom, so when color equals several entries the earliest match
        // decides the result.
        return when {
            ck.c(color, colors.d()) -> (colors.h.value as ck).a
            ck.c(color, (colors.b.value as ck).a) -> (colors.h.value as ck).a
            ck.c(color, (colors.c.value as ck).a) -> (colors.i.value as ck).a
            ck.c(color, (colors.d.value as ck).a) -> (colors.i.value as ck).a
            ck.c(color, colors.a()) -> (colors.j.value as ck).a
            ck.c(color, colors.e()) -> colors.c()
            ck.c(color, colors.b()) -> (colors.l.value as ck).a
            else -> ck.g
        }
    }

    /**
     * Falls back to the en.a_4 value from composer whenever resolveColor returns ck.g.
     */
    fun resolveColorOrDefault(
        color: Long,
        composer: Yl,
    ): Long {
        val colors = composer.C(LocalColors) as vk
        return resolveColor(
            colors,
            color
        ).takeIf { it != ck.g } ?: (composer.C(en.a_4) as ck).a
    }

    /**
     * Builds a color scheme; every set bit of [mask] replaces the matching argument with its default.
     */
    fun createColors(
        primary: Long,
        secondary: Long,
        tertiary: Long,
        surface: Long,
        background: Long,
        mask: Int
    ): vk {
        // Mask bits 1, 2, 4, 0x10 and 0x400 select primary, secondary, tertiary, surface and
        // background; other bits are ignored.
        val resolvedPrimary = if ((mask and 1) != 0) BH.c(4284612846L) else primary
        val resolvedSecondary = if ((mask and 2) != 0) BH.c(4281794739L) else secondary
        val resolvedTertiary = if ((mask and 4) != 0) BH.c(4278442694L) else tertiary
        val resolvedSurface = if ((mask and 0x10) != 0) ck.c else surface
        val resolvedBackground = if ((mask and 0x400) != 0) ck.b else background
        return vk(
            resolvedPrimary,
            resolvedSecondary,
            resolvedTertiary,
            BH.c(4278290310L),
            resolvedSurface,
            ck.c,
            BH.c(4289724448L),
            ck.c,
            ck.b,
            ck.b,
            resolvedBackground,
            ck.c,
            true
        )
    }
}
