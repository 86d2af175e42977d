/*
 * Row content drawing the settings label; it draws text only and handles no clicks.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.syrovex.authenticator.R

/**
 * Shows R.string.settings sized by scaledSp(14).
 */
@Composable
fun RowScope.SettingsButtonContent() {
    // stringResource resolves against the current configuration, so the label follows the device
    // language.
    Text(stringResource(R.string.settings), fontSize = scaledSp(14))
}
