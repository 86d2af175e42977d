/*
 * Translates an androidx BiometricPrompt error code into a user-facing AppMessage taken from the
 * AppMessages configuration. A single when expression compares the code with fourteen
 * BiometricPrompt constants and reads the matching message. Any other code falls through to a
 * fingerprint-failed message.
 */
package com.dravetro.authxsdkv2.utile.biometric

import androidx.biometric.BiometricPrompt
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.utile.AppMessage

object BiometricError {

    /**
     * For example, ERROR_LOCKOUT and ERROR_LOCKOUT_PERMANENT each get their own message, while a
     * code not listed below returns FINGERPRINT_AUTH_FAILED.
     */
    fun getError(errorCode: Int): AppMessage {
        var message: AppMessage
        when (errorCode) {
            BiometricPrompt.ERROR_CANCELED -> {
                message = AppMessages.BIOMETRIC_ERROR_CANCELED.get()
            }
            BiometricPrompt.ERROR_HW_NOT_PRESENT -> {
                message = AppMessages.BIOMETRIC_ERROR_HW_NOT_PRESENT.get()
            }
            BiometricPrompt.ERROR_HW_UNAVAILABLE -> {
                message = AppMessages.BIOMETRIC_ERROR_HW_UNAVAILABLE.get()
            }
            BiometricPrompt.ERROR_LOCKOUT -> {
                message = AppMessages.BIOMETRIC_ERROR_LOCKOUT.get()
            }
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                message = AppMessages.BIOMETRIC_ERROR_LOCKOUT_PERMANENT.get()
            }
            // Raised when the user taps the prompt's negative button, and kept apart from
            // ERROR_USER_CANCELED and the system-side ERROR_CANCELED.
            BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                message = AppMessages.BIOMETRIC_ERROR_NEGATIVE_BUTTON.get()
            }
            BiometricPrompt.ERROR_NO_BIOMETRICS -> {
                message = AppMessages.BIOMETRIC_ERROR_NO_BIOMETRICS.get()
            }
            BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL -> {
                message = AppMessages.BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL.get()
            }
            BiometricPrompt.ERROR_NO_SPACE -> {
                message = AppMessages.BIOMETRIC_ERROR_NO_SPACE.get()
            }
            BiometricPrompt.ERROR_SECURITY_UPDATE_REQUIRED -> {
                message = AppMessages.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED.get()
            }
            BiometricPrompt.ERROR_TIMEOUT -> {
                message = AppMessages.BIOMETRIC_ERROR_TIMEOUT.get()
            }
            BiometricPrompt.ERROR_USER_CANCELED -> {
                message = AppMessages.BIOMETRIC_ERROR_USER_CANCELED.get()
            }
            BiometricPrompt.ERROR_VENDOR -> {
                message = AppMessages.BIOMETRIC_ERROR_VENDOR.get()
            }
            BiometricPrompt.ERROR_UNABLE_TO_PROCESS -> {
                message = AppMessages.BIOMETRIC_ERROR_UNABLE_TO_PROCESS.get()
            }
            else -> {
                // Fallback for codes not matched above, so a newly handled code needs its own
                // branch or it reports this message.
                message = AppMessages.FINGERPRINT_AUTH_FAILED.get()
            }
        }
        return message
    }

}
