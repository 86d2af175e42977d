package unnamed

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.syrovex.authenticator.R
import com.syrovex.authenticator.ui.composables.settings.SettingsViewModel

/**
 * The error dialog of the settings screen (a failed sign out or image update).
 */
@Composable
fun ProfileScreenDialogs(context: Context, model: SettingsViewModel, ps: NavHostController) {
    if (model.errorVisible.value) {
        MessagePopup(
            PopupContent("", model.errorMessage.value, {}, PopupType.ERROR, false, stringResource(R.string.ok)),
            { model.setErrorVisible(false) }, { model.setErrorVisible(false) }
        )
    }
}
