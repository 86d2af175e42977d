/*
 * Hands each String AuthxResult to the LiveData with postValue, which may be called off the main
 * thread.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

internal class StringResultPoster(
    private val data: MutableLiveData<AuthxResult<String>>,
) : (AuthxResult<String>) -> Unit {
    override fun invoke(result: AuthxResult<String>) {
        data.postValue(result)
    }
}
