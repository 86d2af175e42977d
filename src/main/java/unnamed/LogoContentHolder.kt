package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import kotlin.Unit

/**
 * Holds a composable lambda that shows the logo image as AnimatedVisibility content.
 */
object LogoContentHolder {

    val logoContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        LogoVisibilityContent()
    }
}
