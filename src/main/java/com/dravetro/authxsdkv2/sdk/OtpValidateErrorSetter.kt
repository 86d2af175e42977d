/*
 * Turns each message passed in into an error result on the OTPValidateResult LiveData it holds,
 * using the setError extension.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.dto.result.OTPValidateResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError

internal class OtpValidateErrorSetter(
    private val data: MutableLiveData<AuthxResult<OTPValidateResult>>,
) : (String) -> Unit {
    override fun invoke(message: String) {
        data.setError(errorMessage = message)
    }
}
