/*
 * Shows one MFA option chosen by the authType number: its icon, title, enabled state and a toggle
 * button, and for secure push also a button that starts device enrolment. The enabled flag is the
 * view model's state for that option. A LaunchedEffect copies the option and that flag into
 * authType and optionEnabled, which updateAuthInfo reads. When the view model reports
 * authSucceeded, the screen clears the flag and navigates back. The enrolment activity's result
 * also leads back. Loading and error overlays are drawn above the content while their view-model
 * flags are set.
 */
package com.syrovex.authenticator.ui.composables.activation_wizards.authentication_description

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.syrovex.authenticator.R
import com.syrovex.authenticator.koinFactory
import unnamed.AuthNavigator
import unnamed.AuthOptionType
import unnamed.ClickableButton
import unnamed.LoadingIndicator
import unnamed.MessagePopup
import unnamed.PopupContent
import unnamed.PopupType
import unnamed.scaledSp

/**
 * One MFA option: whether it is enabled, and a button that enables or disables it
 * (updateAuthInfo). Secure push also offers the enrolment of this device.
 */
@Composable
fun AuthOptionScreen(navigator: AuthNavigator, authType: Int) {
    val context = LocalContext.current
    val viewModel: AuthOptionViewModel = viewModel(factory = koinFactory<AuthOptionViewModel>())
    // An authType that matches no entry falls back to SMS OTP, so an unknown number shows the SMS
    // screen.
    val option = AuthOptionType.entries.firstOrNull { it.authType == authType } ?: AuthOptionType.SMSOTP
    val enabled = when (option) {
        AuthOptionType.SOFTTOKEN -> viewModel.softTokenEnabled
        AuthOptionType.SECUREPUSH -> viewModel.securePushEnabled
        else -> viewModel.smsEnabled
    }
    // Keyed on option, so this effect runs on first composition and again only when the option
    // changes. optionEnabled gets the value enabled had at that moment.
    LaunchedEffect(option) {
        viewModel.authType.value = option
        // updateAuthInfo sends the opposite of this flag.
        viewModel.optionEnabled.value = enabled.value
    }
    // The callback ignores the ActivityResult, so both a completed and a cancelled enrolment
    // return to the previous screen.
    val enrollLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        navigator.navigateBack()
    }

    // The flag is cleared before navigating, so a later recomposition does not navigate back a
    // second time.
    if (viewModel.authSucceeded.value) {
        viewModel.authSucceeded.value = false
        navigator.navigateBack()
    }
    if (viewModel.isLoading()) {
        LoadingIndicator()
    }
    // The button and the dismiss callback both only hide the popup.
    if (viewModel.errorVisible.value) {
        MessagePopup(
            PopupContent("", viewModel.errorMessage.value, {}, PopupType.ERROR, false, stringResource(R.string.ok)),
            { viewModel.setErrorVisible(false) }, { viewModel.setErrorVisible(false) }
        )
    }

    // The icon and title follow the same fallback as enabled: any option other than soft token or
    // secure push gets the SMS resources.
    val (iconRes, titleRes) = when (option) {
        AuthOptionType.SOFTTOKEN -> R.drawable.ic_soft_token to R.string.soft_token
        AuthOptionType.SECUREPUSH -> R.drawable.ic_secure_push to R.string.secure_push
        else -> R.drawable.ic_sms to R.string.sms_otp
    }
    Column(modifier = Modifier.fillMaxSize().padding(20.dp)) {
        ClickableButton { navigator.navigateBack() }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painter = painterResource(id = iconRes), contentDescription = null)
            Text(stringResource(titleRes), fontSize = scaledSp(24))
            Text(stringResource(if (enabled.value) R.string.enabled_txt else R.string.disabled_txt), fontSize = scaledSp(16))
            // The status text and the button label both read enabled.value, so they flip as soon
            // as the view model changes that option's state.
            Button(onClick = { viewModel.updateAuthInfo() }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(if (enabled.value) R.string.disable_txt else R.string.enable_txt))
            }
            // Only secure push offers enrolment. secureEnrollmentCompose is handed the launcher
            // registered above, whose callback navigates back.
            if (option == AuthOptionType.SECUREPUSH) {
                Button(
                    onClick = { AuthxSDK.getInstance().secureEnrollmentCompose(context, enrollLauncher) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(stringResource(R.string.enroll_txt))
                }
            }
        }
    }
}
