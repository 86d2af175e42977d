package unnamed

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.lifecycleScope
import com.dravetro.authxsdkv2.view.biometric.BiometricActivity
import com.dravetro.authxsdkv2.view.biometric.EnrollCoroutine
import com.dravetro.authxsdkv2.view.biometric.authenticate
import com.dravetro.authxsdkv2.view.biometric.qrAuthenticate
import kotlinx.coroutines.launch

/**
 * Answers BiometricActivity's prompt: once the user is verified, the call of the activity's
 * ENROLLMENT_TYPE_DATA is made (1000 enrol, 2000 authenticate, 2200 QR). A prompt error ends the
 * activity, 26 when the user cancelled, else 25. A non-matching attempt leaves the prompt open.
 */
class BiometricAuthCallback(private val activity: BiometricActivity) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        activity.stopTimer()
        when (activity.enrollmentType) {
            1000 -> activity.lifecycleScope.launch { EnrollCoroutine(activity)(this) }
            2000 -> activity.authenticate()
            2200 -> activity.qrAuthenticate()
        }
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        activity.stopTimer()
        val userCanceled = errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
        activity.handleAuthError(errString.toString(), if (userCanceled) 26 else 25)
    }
}
