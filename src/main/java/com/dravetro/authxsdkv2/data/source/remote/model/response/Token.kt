/*
 * Holds an access-token response, where Gson matches the capitalised JSON keys in each annotation
 * to these nullable properties.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

data class Token(
    @SerializedName("Scope")
    var scope: String?,
    @SerializedName("AccessToken")
    var accessToken: String?,
    @SerializedName("RefreshToken")
    var refreshToken: String?,
    @SerializedName("ExpiresIn")
    var expiresIn: Int?,
    @SerializedName("TokenType")
    var tokenType: String?
)
