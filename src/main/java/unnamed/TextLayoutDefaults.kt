/*
 * Platform text layout defaults: normal alignment, and first-strong direction that falls back to
 * left-to-right.
 */
package unnamed

import android.text.Layout
import android.text.TextDirectionHeuristics

object TextLayoutDefaults {
    val alignment = Layout.Alignment.ALIGN_NORMAL
    val textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR
}
