/*
 * Gson model of a password reset reply: an integer status code and optional error text.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

class ResetPasswordResponse constructor(
    @SerializedName("Status")
    var status: Int?,
    @SerializedName("Error")
    var error: String?,
)
