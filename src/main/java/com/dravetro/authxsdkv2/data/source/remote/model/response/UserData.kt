/*
 * Holds a user profile that Gson reads from JSON, keyed by capitalised names such as UserKey and
 * PassPort.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is a read-only, non-nullable String, unlike the nullable var fields of
 * UserObject.
 */
data class UserData(
    @SerializedName("UserKey")
    val userKey: String,

    @SerializedName("UserId")
    val userId: String,

    @SerializedName("Salutation")
    val salutation: String,

    @SerializedName("FirstName")
    val firstName: String,

    @SerializedName("LastName")
    val lastName: String,

    @SerializedName("Email")
    val email: String,

    @SerializedName("MobileNo")
    val mobileNo: String,

    @SerializedName("NIC")
    val nic: String,

    @SerializedName("PassPort")
    val passport: String
)
