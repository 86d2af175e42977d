/*
 * Gson maps an integer status and an error text, and leaves either one null when it is absent.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

class ChangePasswordResponse(
    @SerializedName("status")
    var status: Int?,
    @SerializedName("error")
    var error: String?
)
