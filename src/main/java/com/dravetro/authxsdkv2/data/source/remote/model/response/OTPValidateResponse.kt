/*
 * Gson model of an OTP check: a nullable success flag and a numeric reason code.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

class OTPValidateResponse constructor(
    @SerializedName("status")
    var status: Boolean?,
    @SerializedName("reason")
    var reason: Int?,
)
