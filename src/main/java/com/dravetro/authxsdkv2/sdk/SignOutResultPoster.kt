/*
 * Callback that pushes each sign-out result into the held LiveData through postValue, delivering
 * it to observers on the main thread.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.dto.result.SignOutResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

internal class SignOutResultPoster(private val liveData: MutableLiveData<AuthxResult<SignOutResult>>) :
    (AuthxResult<SignOutResult>) -> Unit {
    override fun invoke(result: AuthxResult<SignOutResult>) {
        liveData.postValue(result)
    }
}
