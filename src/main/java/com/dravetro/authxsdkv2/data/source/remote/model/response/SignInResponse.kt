/*
 * Gson model of a sign-in reply: an optional status code and the per-level security settings.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

class SignInResponse constructor(
    @SerializedName("Status")
    var signInStatus: Int? = null,
    @SerializedName("SecurityLevel")
    var securityLevel: SecurityLevel,
)
