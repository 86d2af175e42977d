/*
 * Declares a density and a font scale with conversion methods among Long, Float and Int values
 * that implementers supply.
 */
package unnamed

interface Density {
    val density: Float
    val fontScale: Float

    fun D0(value: Long): Long

    fun I0(value: Long): Float

    fun M(value: Long): Long

    fun O(value: Float): Float

    fun toSp(value: Float): Long

    fun toDp(value: Int): Float

    fun Y0(value: Float): Float

    fun c0(value: Long): Float

    fun roundToPx(value: Float): Int
}
