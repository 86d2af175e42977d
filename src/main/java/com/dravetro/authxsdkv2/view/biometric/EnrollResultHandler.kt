/*
 * Turns an enrollment result into the activity's final report. Success and error both go out
 * through the activity's error handlers, while a null result or any other status is ignored.
 */
package com.dravetro.authxsdkv2.view.biometric

import com.dravetro.authxsdkv2.data.source.remote.config.AuthXStatusCodes
import com.dravetro.authxsdkv2.dto.AuthxError
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.google.gson.Gson

class EnrollResultHandler(private val activity: BiometricActivity) : (AuthxResult<*>?) -> Unit {
    
    override fun invoke(result: AuthxResult<*>?) {
        result?.let {
            when (it.status) {
                AuthxResult.Status.SUCCESS -> {
                    // Success travels through handleAuthError with SUCCESS, so its payload is an
                    // AuthxError of false and empty strings, serialized by Gson.
                    val successError = AuthxError(false, "", "",
                        "", "")
                    val successJson = Gson().toJson(successError)
                    activity.handleAuthError(successJson, AuthXStatusCodes.SUCCESS)
                }
                AuthxResult.Status.ERROR -> {
                    activity.handleSdkError(it.error)
                }
                else -> {
                }
            }
        }

    }
}
