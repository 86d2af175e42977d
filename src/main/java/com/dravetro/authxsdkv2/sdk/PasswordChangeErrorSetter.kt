/*
 * Each invocation marks the PasswordChangeResult LiveData with an error result carrying the given
 * message, through the setError extension.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.dto.result.PasswordChangeResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError

internal class PasswordChangeErrorSetter(
    private val data: MutableLiveData<AuthxResult<PasswordChangeResult>>,
) : (String) -> Unit {
    override fun invoke(message: String) {
        data.setError(errorMessage = message)
    }
}
