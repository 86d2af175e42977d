/*
 * Rejects a pending authentication for the activity's user and shows the outcome: a rejected
 * message on success, or the SDK error handler on failure; any other status is ignored.
 */
package com.dravetro.authxsdkv2.view.biometric

import androidx.lifecycle.lifecycleScope
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.data.source.remote.config.AuthXStatusCodes
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun BiometricActivity.authReject() {
    lifecycleScope.launch {
        // The lifecycle scope cancels this wait if the activity is destroyed, and in that case no
        // rejection request is sent.
        delay(1000)
        val resp = AuthxSDK.instance.authenticationReject(
            viewModel.userId ?: "2FA"
        )
        resp.observe(this@authReject) { r ->
            when (r.status) {
                AuthxResult.Status.SUCCESS -> {
                    showMessage(AppMessages.AUTH_REJECTED.get().message, AuthXStatusCodes.SUCCESS)
                }

                AuthxResult.Status.ERROR -> {
                    handleSdkError(r.error)
                }

                else -> {}
            }
        }
    }
}
