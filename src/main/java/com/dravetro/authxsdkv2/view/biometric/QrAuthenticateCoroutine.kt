package com.dravetro.authxsdkv2.view.biometric

import androidx.lifecycle.lifecycleScope
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import kotlinx.coroutines.launch

fun BiometricActivity.qrAuthenticate() {
    lifecycleScope.launch {
        // Unlike the userId flows, this keys on deviceId, and a null deviceId is passed as an
        // empty string with no fallback value.
        val resp = AuthxSDK.instance.qrAuthentication(
            viewModel.deviceId ?: ""
        )
        resp.observe(this@qrAuthenticate) { r ->
            when (r.status) {
                AuthxResult.Status.SUCCESS -> {
                    showMessage(AppMessages.AUTH_SUCCESS.get().message, 20)
                }

                AuthxResult.Status.ERROR -> {
                    handleAuthError(r.error)
                }

                else -> {}
            }
        }
    }
}
