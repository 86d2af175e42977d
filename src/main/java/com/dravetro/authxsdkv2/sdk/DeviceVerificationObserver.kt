/*
 * Adapts device verification callbacks to LiveData: invoke posts each result unchanged with
 * postValue, so it can be called off the main thread.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.model.response.DeviceVerificationResponse
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

class DeviceVerificationObserver(private val liveData: MutableLiveData<AuthxResult<DeviceVerificationResponse>>): (AuthxResult<DeviceVerificationResponse>) -> Unit {
    override fun invoke(result: AuthxResult<DeviceVerificationResponse>) {
        liveData.postValue(result)
    }
}
