/*
 * Holds one multi-factor method type and whether it is enrolled, both nullable, parsed by Gson.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

data class UserMFAStatus(
    @SerializedName("type")
    var type: String?,
    @SerializedName("isEnrolled")
    var isEnrolled: Boolean?
)
