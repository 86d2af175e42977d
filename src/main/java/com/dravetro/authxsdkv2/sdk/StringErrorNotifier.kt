/*
 * Writes each message it receives as an error result to the String AuthxResult LiveData via the
 * setError extension.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError

internal class StringErrorNotifier(
    private val data: MutableLiveData<AuthxResult<String>>,
) : (String) -> Unit {
    override fun invoke(message: String) {
        data.setError(errorMessage = message)
    }
}
