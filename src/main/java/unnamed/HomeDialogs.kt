/*
 * Shows at most one popup, choosing by the home view model's flags in a fixed priority: an expired
 * session first, then an error, then the warning. Each popup's confirm and dismiss callbacks clear
 * the flag that showed it, so a lower-priority flag that is still set can show next.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.syrovex.authenticator.R
import com.syrovex.authenticator.ui.composables.home.HomeViewModel

/**
 * The dialogs of the home screen: an expired session (back to the login), an error, and the
 * secure-push warning.
 */
@Composable
fun HomeDialogs(context: Context, viewModel: HomeViewModel, navigator: AuthNavigator) {
    if (viewModel.sessionExpired.value) {
        // The same lambda serves as both confirm and dismiss, so closing the popup either way
        // clears the flag before navigating to the login route.
        val onConfirm = {
            viewModel.setSessionExpired(false)
            navigator.navigate("login_screen")
        }
        MessagePopup(
            PopupContent("", AppMessages.UNAUTHORIZED_REQUEST.get().message.orEmpty(), {}, PopupType.WARNING, false,
                stringResource(R.string.ok)),
            onConfirm, onConfirm
        )
    } else if (viewModel.errorVisible.value) {
        MessagePopup(
            PopupContent("", viewModel.errorMessage.value, {}, PopupType.ERROR, false, stringResource(R.string.ok)),
            { viewModel.setErrorVisible(false) }, { viewModel.setErrorVisible(false) }
        )
    } else if (viewModel.showWarning.value) {
        MessagePopup(
            PopupContent("", viewModel.warningMessage.value, {}, PopupType.WARNING, false, stringResource(R.string.ok)),
            { viewModel.showWarning.value = false }, { viewModel.showWarning.value = false }
        )
    }
}
