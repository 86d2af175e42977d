/*
 * Each message given is written to the SignOutResult LiveData as an error result via setError; no
 * other state is touched.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.dto.result.SignOutResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError

internal class SignOutErrorSetter(
    private val data: MutableLiveData<AuthxResult<SignOutResult>>,
) : (String) -> Unit {
    override fun invoke(message: String) {
        data.setError(errorMessage = message)
    }
}
