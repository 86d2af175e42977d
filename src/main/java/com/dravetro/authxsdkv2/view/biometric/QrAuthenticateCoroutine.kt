/*
 * Authenticates with a key from a scanned QR code rather than the user id. On success it shows a
 * message, on failure it passes the error to the SDK error handler, and statuses other than
 * success and error are ignored.
 */
package com.dravetro.authxsdkv2.view.biometric

import androidx.lifecycle.lifecycleScope
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.data.source.remote.config.AuthXStatusCodes
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import kotlinx.coroutines.launch

fun BiometricActivity.qrAuthenticate() {
    lifecycleScope.launch {
        // Sends the scanned key (AUTH_QR_KEY); a missing key is passed as an empty string with no
        // fallback value.
        val resp = AuthxSDK.instance.qrAuthentication(
            viewModel.sKey ?: ""
        )
        // The activity owns this observer, so results are delivered only while the activity is
        // active.
        resp.observe(this@qrAuthenticate) { r ->
            when (r.status) {
                AuthxResult.Status.SUCCESS -> {
                    showMessage(AppMessages.AUTH_SUCCESS.get().message, AuthXStatusCodes.SUCCESS)
                }

                AuthxResult.Status.ERROR -> {
                    handleSdkError(r.error)
                }

                else -> {}
            }
        }
    }
}
