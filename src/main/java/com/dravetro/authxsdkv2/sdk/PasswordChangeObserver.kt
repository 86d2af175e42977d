/*
 * Callback for password change results: invoke posts each result unchanged with postValue, so
 * observers receive it on the main thread and quick successive posts may collapse.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.dto.result.PasswordChangeResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

class PasswordChangeObserver(private val liveData: MutableLiveData<AuthxResult<PasswordChangeResult>>): (AuthxResult<PasswordChangeResult>) -> Unit {
    override fun invoke(result: AuthxResult<PasswordChangeResult>) {
        liveData.postValue(result)
    }
}
