/*
 * Gson fills these fields from the key, expireDateTime and status keys, and the annotations do the
 * matching where the Kotlin names differ.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

data class DeviceVerificationResponse(
    @SerializedName("key")
    var notiKey: String?,
    @SerializedName("expireDateTime")
    var expirationDateTime: String?,
    @SerializedName("status")
    var status: String?
)
