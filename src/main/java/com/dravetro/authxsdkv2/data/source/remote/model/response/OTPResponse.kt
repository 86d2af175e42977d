/*
 * Gson model of an OTP with its expiry date-time and its remaining seconds.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

data class OTPResponse(
    @SerializedName("OTP")
    val OTP: String?,
    @SerializedName("ExpireDateTime")
    val expireDateTime: String?,
    @SerializedName("ExpireInSeconds")
    val expireInSeconds: Int?,
)
