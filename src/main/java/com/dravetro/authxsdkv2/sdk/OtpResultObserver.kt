package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.model.response.OTPResponse
import com.dravetro.authxsdkv2.dto.result.OTPResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

class OtpResultObserver(private val liveData: MutableLiveData<AuthxResult<OTPResult>>): (AuthxResult<OTPResponse>) -> Unit {
    override fun invoke(result: AuthxResult<OTPResponse>) {
        val res = result.data
        // Always posts success with isSentOtp true, whatever result holds; the expiry fields are
        // null when result has no data.
        liveData.postValue(AuthxResult.success(OTPResult(isSentOtp = true, expireDateTime = res?.expireDateTime, expireInSeconds = res?.expireInSeconds)))
    }
}
