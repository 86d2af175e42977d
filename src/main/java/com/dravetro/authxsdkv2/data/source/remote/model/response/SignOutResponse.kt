/*
 * Gson model of a sign-out reply with only an optional status code.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

class SignOutResponse constructor(
    @SerializedName("status")
    var status: Int? = null,
)
