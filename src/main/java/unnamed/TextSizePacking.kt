package unnamed

import kotlin.math.ceil

/** Stand-ins for Compose's internal size helpers: only what TextHeightMeasurer calls. */
internal fun packSize(width: Int, height: Int): Long = (width.toLong() shl 32) or (height.toLong() and 0xFFFFFFFFL)

internal fun ceilToInt(value: Float): Int = ceil(value).toInt()
