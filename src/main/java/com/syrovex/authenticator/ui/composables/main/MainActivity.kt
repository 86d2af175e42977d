/*
 * Starts the SDK, then composes the main surface and three dialogs whose visibility lives in
 * Compose state. The push 2FA dialog follows the shared authInProgress LiveData. The pre-token and
 * result dialogs follow MainViewModel flags. Permission and authentication results come back
 * through launchers created as fields, because registerForActivityResult must be called before the
 * activity is started.
 */
package com.syrovex.authenticator.ui.composables.main

import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.syrovex.authenticator.R
import com.syrovex.authenticator.koinFactory
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import unnamed.AlertDialogHost
import unnamed.DialogData
import unnamed.DialogType

/**
 * The launcher activity: hosts MainScreen, and over it the push (2FA) dialog and the session dialogs.
 */
class MainActivity : FragmentActivity() {

    val viewModel: MainViewModel by viewModels { koinFactory<MainViewModel>() }
    val sharePref: SharedPreferences by inject()
    val showAuthDialog = mutableStateOf(false)
    val promptVisible = mutableStateOf(false)

    // Set by the screen that asks for a permission, run with the answer.
    var onPermissionGranted: () -> Unit = {}
    var onPermissionDenied: () -> Unit = {}
    /**
     * The launcher is registered at construction. A denial runs onPermissionDenied, which does
     * nothing unless a screen has replaced it.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) onPermissionGranted() else onPermissionDenied()
    }
    private val authLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), AuthResultHandler(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The SDK is initialised with this activity before checkDevice and the action listener
        // run.
        AuthxSDK.getInstance().initSDK(this)
        // The device's authenticators and key store level, which the biometric prompt and secure push need
        AuthxSDK.getInstance().checkDevice()
        // The listener runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch(block = ActionListenerCoroutine(this))
        // With this activity as owner, values arrive only while it is at least started. Each value
        // is mirrored into showAuthDialog so Compose recomposes.
        TokenState.holder.instance.authInProgress.observe(this) { showAuthDialog.value = it }
        setContent {
            SurfaceContent(this).invoke()
            // Composed after SurfaceContent, so the dialogs are drawn over the main screen.
            MainDialogs()
        }
    }

    @Composable
    private fun MainDialogs() {
        if (showAuthDialog.value) {
            // Both choices launch through authLauncher, whose result AuthResultHandler handles.
            authRequestDialog(
                onPositive = AuthenticateAction(this, authLauncher, this),
                onNegative = AuthenticateWithoutExpiryAction(this, authLauncher, this)
            )
        }
        // Positive restarts the activity and negative runs ClearFlagAction. A missing
        // UNAUTHORIZED_REQUEST message becomes empty text.
        if (viewModel.showPreTokenDialog.value) {
            AlertDialogHost(DialogData("", AppMessages.UNAUTHORIZED_REQUEST.get().message.orEmpty(), IgnoreBooleanAction.instance,
                DialogType.WARNING, false, stringResource(R.string.ok), stringResource(R.string.cancel)),
                RestartActivityAction(this), ClearFlagAction(this))
        }
        if (viewModel.showResultDialog.value) {
            // Either button only clears showResultDialog, so the dialog shows once each time the
            // flag is set.
            AlertDialogHost(DialogData("", AppMessages.UNAUTHORIZED_REQUEST.get().message.orEmpty(), BooleanSink,
                DialogType.WARNING, false, stringResource(R.string.ok)),
                { viewModel.showResultDialog.value = false }, { viewModel.showResultDialog.value = false })
        }
    }
}
