/*
 * Holds the reply's status string, which Gson leaves null when the key is missing.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

class AuthenticationResponse(
    @SerializedName("status")
    var status: String?
)
