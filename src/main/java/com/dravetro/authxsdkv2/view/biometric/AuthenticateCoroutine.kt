/*
 * Authenticates the activity's user through the SDK with no delay. The observed result goes to a
 * success message or to the SDK error handler, and any other status is ignored.
 */
package com.dravetro.authxsdkv2.view.biometric

import androidx.lifecycle.lifecycleScope
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.data.source.remote.config.AuthXStatusCodes
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import kotlinx.coroutines.launch

fun BiometricActivity.authenticate() {
    lifecycleScope.launch {
        val resp = AuthxSDK.instance.authentication(
            viewModel.userId ?: "2FA"
        )
        // Each call adds its own observer owned by the activity, and that observer stops receiving
        // results once the activity is destroyed.
        resp.observe(this@authenticate) { r ->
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
