/*
 * Holds composition locals for the elevation overlay and for absolute elevation, which defaults to
 * zero.
 */
package unnamed

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object Defaults {
    /**
     * Static local, so a changed value recomposes the whole provided subtree instead of only the
     * readers.
     */
    val LocalElevationOverlay = staticCompositionLocalOf { DefaultElevationOverlay.overlay }
    val LocalAbsoluteElevation: ProvidableCompositionLocal<Dp> = compositionLocalOf { 0.dp }
}
