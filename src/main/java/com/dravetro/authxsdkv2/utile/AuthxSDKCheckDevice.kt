/*
 * Checks whether notifications are enabled and whether the device can authenticate with
 * biometrics, wrapping the biometric outcome in an AuthxResult of AppMessage. One shared instance
 * is reached through getInstance, which creates it lazily under a lock.
 */
package com.dravetro.authxsdkv2.utile

import android.content.Context
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.utile.biometric.BiometricError
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import androidx.biometric.BiometricManager
import androidx.core.app.NotificationManagerCompat

class AuthxSDKCheckDevice {
    fun checkNotificationEnable(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun checkDeviceAuthEnroll(authType: AuthenticationType): Boolean {
        when (authType) {
            AuthenticationType.BiometricOnly,
            AuthenticationType.PinPatternOnly,
            AuthenticationType.BiometricPinPattern,
            AuthenticationType.DeviceAuthenticator,
            AuthenticationType.Hybrid,
            AuthenticationType.NotEnroll -> {}
        }
        return false
    }

    fun checkBiometricStatus(context: Context): AuthxResult<AppMessage> {
        NotificationManagerCompat.from(context).areNotificationsEnabled()
        val enrollResultCode =
            BiometricManager.from(context).canAuthenticate(15)
        // 0 means the device can authenticate with the requested authenticators
        if (enrollResultCode == 0) {
            // Success still carries a payload, the default entry from AppMessages, so callers can
            // read a message whatever the status.
            return AuthxResult(AuthxResult.Status.SUCCESS, AppMessages.ERROR_MESSAGE_DEFAULT.get())
        }
        // Any nonzero code goes to BiometricError.getError, and its result becomes the payload of
        // an ERROR result.
        return AuthxResult(AuthxResult.Status.ERROR, BiometricError.getError(enrollResultCode))
    }

    companion object {
        private var authxSDKCheckDevice: AuthxSDKCheckDevice? = null

        /**
         * Synchronized on the companion, so concurrent first calls cannot each create an instance;
         * later calls return the stored one.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): AuthxSDKCheckDevice {
            if (authxSDKCheckDevice == null) {
                authxSDKCheckDevice = AuthxSDKCheckDevice()
            }
            return authxSDKCheckDevice!!
        }
    }
}
