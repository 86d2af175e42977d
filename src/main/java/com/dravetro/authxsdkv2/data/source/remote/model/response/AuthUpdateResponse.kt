/*
 * Carries one status string from a JSON reply, which is null when the key is absent.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

class AuthUpdateResponse(
    @SerializedName("status")
    var status: String?
)
