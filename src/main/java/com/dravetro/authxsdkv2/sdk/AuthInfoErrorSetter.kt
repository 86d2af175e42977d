/*
 * Turns each error message into an error result on the held AuthInfoResult LiveData via setError,
 * typed with the nullable result to match data's declaration.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.dto.result.AuthInfoResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError

internal class AuthInfoErrorSetter(
    private val data: MutableLiveData<AuthxResult<AuthInfoResult?>>,
) : (String) -> Unit {
    override fun invoke(message: String) {
        data.setError<AuthInfoResult?>(errorMessage = message)
    }
}
