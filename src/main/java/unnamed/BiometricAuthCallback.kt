package unnamed

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.lifecycleScope
import com.dravetro.authxsdkv2.data.source.remote.config.AuthXStatusCodes
import com.dravetro.authxsdkv2.data.source.remote.config.ConstantList
import com.dravetro.authxsdkv2.view.biometric.BiometricActivity
import com.dravetro.authxsdkv2.view.biometric.EnrollCoroutine
import com.dravetro.authxsdkv2.view.biometric.authenticate
import com.dravetro.authxsdkv2.view.biometric.qrAuthenticate
import kotlinx.coroutines.launch

/**
 * Answers BiometricActivity's prompt: once the user is verified, the call of the activity's
 * ENROLLMENT_TYPE_DATA is made (enrol, authenticate or QR). A prompt error ends the activity,
 * USER_CANCELED when the user cancelled, else CANCELED. A non-matching attempt leaves the prompt open.
 */
class BiometricAuthCallback(private val activity: BiometricActivity) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        activity.stopTimer()
        when (activity.enrollmentType) {
            ConstantList.ENROLLMENT -> activity.lifecycleScope.launch { EnrollCoroutine(activity)(this) }
            ConstantList.AUTHENTICATE -> activity.authenticate()
            ConstantList.QR_AUTHENTICATE -> activity.qrAuthenticate()
        }
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        activity.stopTimer()
        val userCanceled = errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
        activity.handleAuthError(errString.toString(), if (userCanceled) AuthXStatusCodes.USER_CANCELED else AuthXStatusCodes.CANCELED)
    }
}
