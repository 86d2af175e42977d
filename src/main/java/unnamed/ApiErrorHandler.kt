/*
 * Shows a base view model's API error as an error dialog driven by its errorVisible and
 * errorMessage state. HeaderSection makes the same call under another name.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.syrovex.authenticator.R
import com.syrovex.authenticator.ui.composables.base.BaseViewModel

/**
 * Shows the view model's API error until OK is pressed.
 */
@Composable
fun ApiErrorHandler(context: Context, viewModel: BaseViewModel, navigator: AuthNavigator) {
    // Nothing is drawn while errorVisible is false, so clearing it removes the dialog.
    if (viewModel.errorVisible.value) {
        // The empty title falls back to the ERROR header. With isEditable false, back press and
        // outside taps are ignored, so OK is the only way to close the dialog.
        AlertDialogHost(
            DialogData(title = "", message = viewModel.errorMessage.value, onDismiss = {},
                type = DialogType.ERROR, isEditable = false, positiveText = stringResource(R.string.ok)),
            { viewModel.setErrorVisible(false) }, {})
    }
}

@Composable
fun HeaderSection(context: Context, viewModel: BaseViewModel, navigator: AuthNavigator) = ApiErrorHandler(context, viewModel, navigator)
