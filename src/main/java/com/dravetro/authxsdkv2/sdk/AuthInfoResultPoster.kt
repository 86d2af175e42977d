/*
 * Callback that forwards each auth info result into the given LiveData, so observers receive it on
 * the main thread.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.dto.result.AuthInfoResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

internal class AuthInfoResultPoster(private val liveData: MutableLiveData<AuthxResult<AuthInfoResult>>) :
    (AuthxResult<AuthInfoResult>) -> Unit {
    override fun invoke(result: AuthxResult<AuthInfoResult>) {
        liveData.postValue(result)
    }
}
