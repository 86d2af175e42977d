/*
 * Shows an androidx BiometricPrompt for biometrics, device credentials or both, and reports the
 * result through the onSuccess and onFailed lambdas. Callers must first call an execute overload,
 * which binds the prompt to an activity or fragment with the main-thread executor, and then call
 * displayBiometricPrompt. Setup problems reach onFailed as an AuthxError whose message is JSON of
 * a nested AuthxError.
 */
package com.dravetro.authxsdkv2.utile.biometric

import android.os.Build
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.AuthenticationCallback
import androidx.biometric.BiometricPrompt.AuthenticationResult
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.dto.AuthxError
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.utile.AppMessage
import com.google.gson.Gson
import unnamed.ErrorMapper
import java.util.concurrent.Executor

class BiometricUtil(
    val onSuccess: () -> Unit,
    val onFailed: (error: AuthxError) -> Unit,
) {

    /**
     * Null until execute runs; displayBiometricPrompt calls authenticate through a safe call, so
     * without execute no prompt appears and no callback fires.
     */
    private var biometricPrompt: BiometricPrompt? = null

    private var executor: Executor? = null

    val value = object : AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            // An error code of 7 becomes "7" in the second field, with the system text in the
            // third.
            onFailed(
                AuthxError(
                    false,
                    "$errorCode",
                    "$errString"
                )
            )
        }

        override fun onAuthenticationSucceeded(result: AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            onSuccess()
        }
    }

    fun displayBiometricPrompt(
        authenticationType: AuthenticationType,
        message: AppMessage,
        msg: String
    ) {
        try {
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
            promptInfo.setTitle(message.title!!)
            promptInfo.setSubtitle(message.message!!)
            // buttonP and msg are joined with no separator, so any space between them must come
            // from buttonP.
            promptInfo.setDescription(message.buttonP!! + msg)
            promptInfo.setConfirmationRequired(true)


            when (authenticationType) {
                AuthenticationType.BiometricOnly -> {
                    // BiometricPrompt rejects a prompt that has neither a negative button nor
                    // device credential allowed, so this branch must set the text.
                    promptInfo.setNegativeButtonText(message.buttonN!!)
                    promptInfo.setAllowedAuthenticators(BIOMETRIC_STRONG)
                }
                AuthenticationType.BiometricPinPattern -> {
                    // Strong biometrics with the device PIN, pattern or password as fallback. API
                    // 28 and 29 do not support the pair, so up to API 29 the deprecated flag is used.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        promptInfo.setDeviceCredentialAllowed(true)
                    } else {
                        promptInfo.setAllowedAuthenticators(BIOMETRIC_STRONG or DEVICE_CREDENTIAL)
                    }
                }
                AuthenticationType.DeviceAuthenticator -> {
                    // Before API 30, DEVICE_CREDENTIAL alone is not accepted, so the deprecated
                    // flag is used instead, and it also allows biometrics.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        promptInfo.setDeviceCredentialAllowed(true)
                    } else {
                        promptInfo.setAllowedAuthenticators(DEVICE_CREDENTIAL)
                    }
                }
                else -> {
                    // Reports code 25 with an INVALID_AUTHENTICATOR_TYPE message formatted with
                    // msg, JSON-encoded inside the outer error.
                    onFailed(
                        AuthxError(
                            false,
                            "25",
                            Gson().toJson(AuthxError(
                                false,
                                "",
                                ErrorMapper.formatMessage(AppMessages.INVALID_AUTHENTICATOR_TYPE.get(), msg),
                                "",
                                ""
                            ))
                        )
                    )
                }
            }

            biometricPrompt?.authenticate(promptInfo.build())
        } catch (e: Exception) {
            // Any exception, including a null title, subtitle, buttonP or buttonN hitting !!, is
            // reported as code 22; this is the only place where the first argument is true.
            onFailed(AuthxError(
                true,
                "22",
                Gson().toJson(AuthxError(
                    false,
                    "",
                    ErrorMapper.formatMessage(AppMessages.EXCEPTION_MESSAGE_DEFAULT.get(), msg),
                    "",
                    ""
                ))
            ))
        }
    }

    fun execute(context: FragmentActivity): BiometricUtil {
        executor = ContextCompat.getMainExecutor(context)
        biometricPrompt = BiometricPrompt(
            context,
            executor!!,
            value
        )
        return this
    }

    fun execute(fragment: Fragment): BiometricUtil {
        // requireActivity throws if the fragment is not attached, so call this only while it is
        // attached.
        executor = ContextCompat.getMainExecutor(fragment.requireActivity())
        biometricPrompt = BiometricPrompt(
            fragment,
            executor!!,
            value
        )
        return this
    }

}
