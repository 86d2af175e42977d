/*
 * Gson fills userKey, isEnrolled and the list of UserMFAStatus entries from the matching JSON
 * keys, and leaves null any field whose key is missing.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

data class AuthInfoResponse(
    @SerializedName("userKey")
    var userKey: String?,
    @SerializedName("isEnrolled")
    var isEnrolled: Boolean?,
    @SerializedName("info")
    var info: ArrayList<UserMFAStatus>?
)
