package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

internal class StringResultPoster(private val liveData: MutableLiveData<AuthxResult<String>>) :
    (AuthxResult<String>) -> Unit {
    override fun invoke(result: AuthxResult<String>) {
        // Safe to call off the main thread; results posted in quick succession may collapse to the
        // latest.
        liveData.postValue(result)
    }
}
