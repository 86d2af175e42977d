/*
 * Holds SettingsButtonContent as a stored RowScope lambda for slot parameters.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object SettingsButtons {

    val SettingsButton: @Composable RowScope.() -> kotlin.Unit = { SettingsButtonContent() }
}
