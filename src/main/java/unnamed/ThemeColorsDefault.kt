/*
 * Gives LocalColors its fallback scheme by calling createColors.
 */
package unnamed

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color
import kotlin.jvm.internal.Lambda

object ThemeColorsDefault : Lambda<Colors>(0), Function0<Colors> {

    override fun invoke(): Colors {
        // 4095 sets bits 0 through 11, which covers all five default bits, so every Color(0L)
        // argument is replaced.
        return ThemeColors.createColors(Color(0L), Color(0L), Color(0L), Color(0L), Color(0L), 4095)
    }
}
