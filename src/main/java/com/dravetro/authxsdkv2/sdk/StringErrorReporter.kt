/*
 * Every invocation sets an error result holding the given message on the String AuthxResult
 * LiveData, through setError.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError

internal class StringErrorReporter(
    private val data: MutableLiveData<AuthxResult<String>>,
) : (String) -> Unit {
    override fun invoke(message: String) {
        data.setError(errorMessage = message)
    }
}
