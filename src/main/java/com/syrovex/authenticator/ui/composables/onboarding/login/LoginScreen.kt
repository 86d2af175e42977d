/*
 * Draws the login form in one of two modes, user name with password or a single user key. The mode
 * and every field value live in LoginViewModel, so the screen keeps only scroll, focus and
 * coroutine helpers. Pressing the button hands the localised empty-field and failure texts to
 * login. The view model then sets loading, error or nextRoute, and this composable reacts to each.
 * Navigation happens once: a LaunchedEffect clears nextRoute before navigating. Focusing a field
 * scrolls the login button into view through one BringIntoViewRequester attached to that button.
 */
package com.syrovex.authenticator.ui.composables.onboarding.login

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syrovex.authenticator.R
import com.syrovex.authenticator.koinFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AlertDialogHost
import unnamed.AuthNavigator
import unnamed.DialogData
import unnamed.DialogType
import unnamed.LoadingIndicator
import unnamed.LogoContentHolder
import unnamed.buttonBackgroundColor
import unnamed.buttonContentColor
import unnamed.scaledSp

/**
 * navigator may be null; a finished login then clears nextRoute without navigating anywhere.
 */
@Composable
fun LoginScreen(navigator: AuthNavigator?) {
    val viewModel: LoginViewModel = viewModel(factory = koinFactory<LoginViewModel>())
    val coroutineScope = rememberCoroutineScope()
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // The empty-field text follows the current mode: user-key mode asks for the key, credentials
    // mode for name and password. It is resolved here because login runs outside composition.
    val emptyMessage = stringResource(
        if (viewModel.step.value == LoginViewModel.Step.USERKEY) R.string.enter_user_key else R.string.enter_user_name_password)
    // A format string: onLoggedIn fills it with the LoginStatus name, such as Undefined when the
    // result has no status.
    val failedMessage = stringResource(R.string.login_failed)

    // The effect is keyed on the route. Nulling the state first means the next recomposition drops
    // this block, so each route that is set is navigated to once.
    viewModel.nextRoute.value?.let { route ->
        LaunchedEffect(route) {
            viewModel.nextRoute.value = null
            navigator?.navigate(route)
        }
    }
    // login sets loading to true before calling the SDK, and a SUCCESS or ERROR result sets it
    // back to false.
    if (viewModel.isLoading()) {
        LoadingIndicator()
    }
    // Both dismiss paths only hide the dialog; the message stays in the view model until the next
    // error replaces it.
    if (viewModel.errorVisible.value) {
        AlertDialogHost(DialogData(title = "", message = viewModel.errorMessage.value, onDismiss = {},
            type = DialogType.ERROR, isEditable = true, positiveText = stringResource(R.string.ok)),
            { viewModel.setErrorVisible(false) }, { viewModel.setErrorVisible(false) })
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // visible is always true, so the logo is always shown.
        AnimatedVisibility(visible = true, content = LogoContentHolder.logoContent)
        Spacer(modifier = Modifier.height(24.dp))
        Text(text = stringResource(R.string.login_txt), fontSize = scaledSp(24))
        Spacer(modifier = Modifier.height(16.dp))
        // Field values persist in the view model, so switching mode keeps what was typed in the
        // other mode. login reads only the current mode's fields.
        if (viewModel.step.value == LoginViewModel.Step.USERKEY) {
            OutlinedTextField(
                value = viewModel.userKey.value,
                onValueChange = { viewModel.userKey.value = it },
                label = { Text(stringResource(R.string.user_key_txt)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().onFocusChanged {
                    // Each time the field gains focus, a new scroll of the login button into view
                    // is launched.
                    if (it.isFocused) coroutineScope.launch { LoginScreenSuspendAction(bringIntoViewRequester).invoke() }
                })
        } else {
            OutlinedTextField(
                value = viewModel.userName.value,
                onValueChange = { viewModel.userName.value = it },
                label = { Text(stringResource(R.string.user_name_txt)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().onFocusChanged {
                    if (it.isFocused) coroutineScope.launch { LoginScreenSuspendAction(bringIntoViewRequester).invoke() }
                })
            // The password is masked until passwordVisible is true. The trailing icon toggles it
            // through togglePasswordVisibility and shows the open or closed eye to match.
            OutlinedTextField(
                value = viewModel.password.value,
                onValueChange = { viewModel.password.value = it },
                label = { Text(stringResource(R.string.password_txt)) },
                singleLine = true,
                visualTransformation = if (viewModel.passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = {
                    IconButton(onClick = togglePasswordVisibility(viewModel), content = passwordToggleIcon(
                        ImageVector.vectorResource(if (viewModel.passwordVisible.value) R.drawable.ic_eye_open else R.drawable.ic_eye_close)))
                },
                modifier = Modifier.fillMaxWidth().onFocusChanged {
                    // Only this field waits before scrolling, and it uses LoginScreenDelayedAction
                    // instead of the immediate action.
                    if (it.isFocused) coroutineScope.launch {
                        // Waits for the keyboard to open before scrolling the button into view.
                        delay(300L)
                        LoginScreenDelayedAction(bringIntoViewRequester).invoke()
                    }
                })
        }
        Spacer(modifier = Modifier.height(24.dp))
        // The requester is attached to this button, so every focus handler above scrolls the
        // button into view, not its own field.
        Button(
            onClick = { viewModel.login(emptyMessage, failedMessage) },
            colors = ButtonDefaults.buttonColors(backgroundColor = buttonBackgroundColor, contentColor = buttonContentColor),
            modifier = Modifier.fillMaxWidth().height(50.dp).bringIntoViewRequester(bringIntoViewRequester)
        ) {
            Text(text = stringResource(R.string.login_txt), fontSize = scaledSp(16))
        }
        // The link offers the other mode. Going to credentials calls navigateTo directly, while
        // selectUserKeyLogin builds the handler that switches to user-key mode.
        if (viewModel.step.value == LoginViewModel.Step.USERKEY) {
            TextButton(onClick = { viewModel.navigateTo(LoginViewModel.Step.CREDENTIALS) }) {
                Text(text = stringResource(R.string.login_with_password))
            }
        } else {
            TextButton(onClick = selectUserKeyLogin(viewModel)) {
                Text(text = stringResource(R.string.login_with_user_key))
            }
        }
    }
}
