/*
 * Callback for soft token generation results: invoke forwards each result unchanged with
 * postValue, so the caller can run on any thread.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.dto.result.GenerateSoftTokenResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

class SoftTokenObserver(private val liveData: MutableLiveData<AuthxResult<GenerateSoftTokenResult>>) : (AuthxResult<GenerateSoftTokenResult>) -> Unit{
    override fun invoke(result: AuthxResult<GenerateSoftTokenResult>) {
        liveData.postValue(result)
    }
}
