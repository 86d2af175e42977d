/*
 * Records each error message as an error result on the GenerateSoftTokenResult LiveData, with the
 * nullable type argument matching the LiveData's declared type.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.dto.result.GenerateSoftTokenResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError

internal class SoftTokenErrorSetter(
    private val data: MutableLiveData<AuthxResult<GenerateSoftTokenResult?>>,
) : (String) -> Unit {
    override fun invoke(message: String) {
        data.setError<GenerateSoftTokenResult?>(errorMessage = message)
    }
}
