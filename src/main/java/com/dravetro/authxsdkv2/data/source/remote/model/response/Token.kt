package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

/**
 * Gson matches these capitalised keys case-sensitively. Properties can be renamed, but the
 * annotation values cannot.
 */
data class Token(
    @SerializedName("Scope")
    var Scope: String?,
    @SerializedName("AccessToken")
    var AccessToken: String?,
    @SerializedName("RefreshToken")
    var RefreshToken: String?,
    @SerializedName("ExpiresIn")
    var ExpiresIn: Int?,
    @SerializedName("TokenType")
    var TokenType: String?
)
