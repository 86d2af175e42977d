/*
 * Two preset text rendering modes compared by value: STATIC has linearity 2 without subpixel, and
 * ANIMATED has linearity 1 with subpixel.
 */
package unnamed

class TextMotion internal constructor(
    val linearity: Int,
    val subpixel: Boolean
) {
    companion object {
        val STATIC: TextMotion =
            TextMotion(linearity = 2, subpixel = false)
        val ANIMATED: TextMotion =
            TextMotion(linearity = 1, subpixel = true)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMotion) return false
        val motion = other
        if (linearity != motion.linearity) return false
        if (subpixel != motion.subpixel) return false
        return true
    }

    /**
     * Combines both fields with multiplier 31, matching the fields equals compares.
     */
    override fun hashCode(): Int {
        var result = linearity
        result = 31 * result + subpixel.hashCode()
        return result
    }

    /**
     * Matching uses equals, so any instance with a preset's fields prints that preset's name, and
     * other combinations print Invalid.
     */
    override fun toString(): String =
        when (this) {
            STATIC -> "TextMotion.Static"
            ANIMATED -> "TextMotion.Animated"
            else -> "Invalid"
        }
}
