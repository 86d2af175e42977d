/*
 * Callback that posts each string-typed result to the wrapped LiveData; it may be invoked from a
 * background thread.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

internal class StringResultPosterSecond(private val liveData: MutableLiveData<AuthxResult<String>>) :
    (AuthxResult<String>) -> Unit {
    override fun invoke(result: AuthxResult<String>) {
        liveData.postValue(result)
    }
}
