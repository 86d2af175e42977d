/*
 * Draws the forgot-password screen and links its buttons and dialogs to ForgotPWViewModel. Each
 * recomposition reads the view model's state: a loading dialog while isLoading() is true, a
 * success dialog while showSuccess is true, and an error dialog while errorVisible is true. Each
 * flag is checked on its own, so more than one dialog can be drawn at once. Pressing the reset
 * button turns loading on, stores a true flag in the view model's preferences and launches
 * ChangePasswordCoroutine in viewModelScope.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syrovex.authenticator.R
import com.syrovex.authenticator.koinFactory
import com.syrovex.authenticator.ui.composables.forgot_password.ChangePasswordCoroutine
import com.syrovex.authenticator.ui.composables.forgot_password.ForgotPWViewModel
import kotlinx.coroutines.launch

@Composable
fun ForgotPasswordScreen(
    navController: AuthNavigator?
) {
    // viewModel ties this view model to the current navigation entry, so its state survives
    // recomposition.
    val viewModel : ForgotPWViewModel = viewModel(factory = koinFactory<ForgotPWViewModel>())
    // This check does not depend on the other two, so the loading dialog can stay up beside a
    // success or error dialog if both flags are true.
    if(viewModel.isLoading()) AlertDialogHost.LoadingDialog()
    if(viewModel.showSuccess.value) {
        // The message is a fixed literal, not a string resource. Both dismiss callbacks here do
        // nothing, so only the confirm action clears showSuccess. Confirming navigates to the
        // splash_screen route and then sets showSuccess to false so the dialog is gone on the next
        // recomposition. With a null navController only the flag is cleared.
        AlertDialogHost.MessageDialog(
            dialogData = DialogData(
                title = stringResource(id = R.string.success_txt),
                message = "Password reset email sent to your email address",
                onDismiss = OnSuccessDialogChanged,
                type = DialogType.SUCCESS,
                false,
                positiveText = stringResource(id = R.string.ok)
            ),
            confirmAction = {
                navController?.navigate("splash_screen")
                viewModel.showSuccess.value = false
            },
            dismissAction = SuccessDialogDismiss
        )
    }
    // Shown while errorVisible is true, with errorMessage's value as the message; confirming calls
    // setErrorVisible(false) to hide it.
    if(viewModel.errorVisible.value) {
        // As with the success dialog, both dismiss callbacks do nothing, so errorVisible is reset
        // only through the confirm action.
        AlertDialogHost.MessageDialog(
            dialogData = DialogData(
                title = stringResource(id = R.string.error_txt),
                message = viewModel.errorMessage.value,
                onDismiss = OnErrorDialogChanged,
                type = DialogType.ERROR,
                false,
                positiveText = stringResource(id = R.string.ok)
            ),
            confirmAction = {
                viewModel.setErrorVisible(false)
            },
            dismissAction = ErrorDialogDismiss
        )
    }
    // SpaceBetween keeps the content box at the top and pushes the button column to the bottom of
    // the 20 dp padded screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        // Caps the image and texts at 80% of the available height, which leaves the rest for the
        // buttons.
        Box(
            modifier = Modifier
                .fillMaxHeight(0.8f),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = 10.dp,
                        vertical = 20.dp
                    )
            ) {
                // The image is decorative, so contentDescription is null. The padding comes after
                // height, so the 40 dp bottom padding sits inside the 120 dp and the picture gets
                // 80 dp.
                Image(
                    painter = painterResource(id = R.drawable.ic_qpadloc),
                    contentDescription = null,
                    modifier = Modifier
                        .run {
                            width(300.dp)
                                .height(120.dp)
                                .padding(
                                    bottom = 40.dp
                                )
                        },
                    contentScale = ContentScale.Fit,
                    alignment = Alignment.Center
                )
                Text(
                    text = stringResource(id = R.string.forgot_password),
                    modifier = Modifier
                        .run {
                            padding(
                                bottom = 15.dp
                            )
                        },
                    style = TextStyle(
                        color = titleTextColor,
                        fontSize = textSp(20),
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = appFontFamily
                    )
                )
                Text(
                    text = stringResource(id = R.string.forgot_pw_desc),
                    style = TextStyle(
                        color = descriptionTextColor,
                        fontSize = textSp(17),
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
        // Stacks the back button above the reset button, both 335 dp wide and centred
        // horizontally.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Because of the safe call, this button does nothing when navController is null.
            OutlinedButton(
                onClick = { navController?.navigateBack() },
                modifier = Modifier
                    .run {
                        width(335.dp)
                            .height(50.dp)
                    }
            ) {
                Text(text = stringResource(id = R.string.back))
            }
            // Loading is set first, so the next recomposition shows the loading dialog. Then true
            // is written under the given key into viewModel.preferences. Only after that is
            // ChangePasswordCoroutine launched, on viewModelScope, so the work follows the view
            // model's lifetime rather than the composition's.
            Button(
                onClick = {
                    viewModel.setLoading(true)
                    PreferenceStore.putBoolean(viewModel.preferences, true, "aG5iX2lzX3NpZ25lZG91dA==")
                    viewModel.viewModelScope.launch(block = ChangePasswordCoroutine(viewModel))
                },
                modifier = Modifier
                    .run {
                        width(335.dp)
                            .height(50.dp)
                    }
            ) {
                Text(text = stringResource(id = R.string.bt_pass_reset))
            }
        }
    }
}
