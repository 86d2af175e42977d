/*
 * Request body pairing the serial key with a user name, serialized as Serial and UserName.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.request

import com.google.gson.annotations.SerializedName

internal data class ResetPassword(
    @SerializedName("Serial")
    var key: String,
    @SerializedName("UserName")
    var userName: String,
)
