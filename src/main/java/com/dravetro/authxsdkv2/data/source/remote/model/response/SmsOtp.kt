package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "expireDateTime" feeds the property expirationDateTime, which is copied into
 * OTPResponse.expireDateTime.
 */
data class SmsOtp(
    @SerializedName("otp")
    var otp: String?,
    @SerializedName("expireDateTime")
    var expirationDateTime: String?,
    @SerializedName("expireInSeconds")
    var expireInSeconds: Int?,
)
