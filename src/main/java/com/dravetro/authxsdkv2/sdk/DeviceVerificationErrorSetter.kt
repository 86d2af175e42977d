/*
 * Converts each error message into an error result on the DeviceVerificationResponse LiveData it
 * was built with, through the setError extension.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.model.response.DeviceVerificationResponse
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError

internal class DeviceVerificationErrorSetter(
    private val data: MutableLiveData<AuthxResult<DeviceVerificationResponse>>,
) : (String) -> Unit {
    override fun invoke(message: String) {
        data.setError(errorMessage = message)
    }
}
