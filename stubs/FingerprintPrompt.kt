// Stand-in for the fingerprint sensor under Robolectric, which has none: a shadow of androidx
// BiometricPrompt that records the prompt instead of showing it, so a test answers it with
// succeed(), error(code, text) or not at all. Use @Config(shadows = [FingerprintPrompt::class]).
package stubs

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(BiometricPrompt::class)
class FingerprintPrompt {

    @Implementation
    protected fun __constructor__(activity: FragmentActivity, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
        FingerprintPrompt.callback = callback
        shown = null
    }

    @Implementation
    protected fun authenticate(info: BiometricPrompt.PromptInfo) {
        shown = info
    }

    companion object {
        var callback: BiometricPrompt.AuthenticationCallback? = null
        /** The prompt on screen, null while none is shown. */
        var shown: BiometricPrompt.PromptInfo? = null

        fun succeed() {
            val result = BiometricPrompt.AuthenticationResult::class.java
                .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.javaPrimitiveType)
                .apply { isAccessible = true }
                .newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
            callback!!.onAuthenticationSucceeded(result)
        }

        fun error(code: Int, text: String) = callback!!.onAuthenticationError(code, text)
    }
}
