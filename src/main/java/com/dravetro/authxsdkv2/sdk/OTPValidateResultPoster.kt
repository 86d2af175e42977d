/*
 * Adapts a LiveData into a callback for OTP validation results, so it can be passed wherever a
 * result handler is expected.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.dto.result.OTPValidateResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

internal class OTPValidateResultPoster(private val liveData: MutableLiveData<AuthxResult<OTPValidateResult>>) :
    (AuthxResult<OTPValidateResult>) -> Unit {
    override fun invoke(result: AuthxResult<OTPValidateResult>) {
        liveData.postValue(result)
    }
}
