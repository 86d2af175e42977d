/*
 * Wraps the SmsOtp object that Gson finds under the reply's otp key.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

data class GenerateSMSOTPResponse(
    @SerializedName("otp")
    var softTokenOTP: SmsOtp
)
