/*
 * Gson maps a login reply onto its status, token, cipher key, device count, user and password
 * options, reading each from a capitalised key, and leaves a field null when its key is absent.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("Status")
    var status: Int?,
    @SerializedName("Token")
    var token: Token?,
    @SerializedName("CipherKey")
    var cipherKey: String?,
    @SerializedName("DeviceCount")
    var deviceCount: Int?,
    @SerializedName("User")
    var user: UserObject?,
    @SerializedName("PasswordOptions")
    var passwordOptions: PasswordOptions?
)
