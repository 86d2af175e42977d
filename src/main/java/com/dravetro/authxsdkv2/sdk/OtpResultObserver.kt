package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.model.response.OTPResponse
import com.dravetro.authxsdkv2.dto.result.OTPResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

class OtpResultObserver(private val liveData: MutableLiveData<AuthxResult<OTPResult>>): (AuthxResult<OTPResponse>) -> Unit {
    override fun invoke(result: AuthxResult<OTPResponse>) {
        val res = result.data
        // An error is passed on as it came; any other result posts success with isSentOtp true,
        // the expiry fields null when result has no data.
        if (result.status == AuthxResult.Status.ERROR) return liveData.postValue(AuthxResult(result.status, null, result.error))
        liveData.postValue(AuthxResult.success(OTPResult(isSentOtp = true, expireDateTime = res?.expireDateTime, expireInSeconds = res?.expireInSeconds)))
    }
}
