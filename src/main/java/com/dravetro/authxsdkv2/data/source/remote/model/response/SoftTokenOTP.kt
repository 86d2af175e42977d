/*
 * Holds a soft-token one-time password response, filled by Gson from JSON.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

/**
 * Property expirationDateTime reads the key expireDateTime.
 */
data class SoftTokenOTP(
    @SerializedName("otp")
    var otp: String?,
    @SerializedName("expireDateTime")
    var expirationDateTime: String?,
    @SerializedName("expireInSeconds")
    var expireInSeconds: Int?
)
