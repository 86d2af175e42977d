/*
 * Publishes each error message as an error result on the held OTPResult LiveData, naming the
 * nullable type to match data's declaration.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.dto.result.OTPResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError

internal class OtpResultErrorSetter(
    private val data: MutableLiveData<AuthxResult<OTPResult?>>,
) : (String) -> Unit {
    override fun invoke(message: String) {
        data.setError<OTPResult?>(errorMessage = message)
    }
}
