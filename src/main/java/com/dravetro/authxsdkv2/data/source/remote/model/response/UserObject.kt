/*
 * Holds a mutable user profile that Gson parses from JSON, adding an Image key to UserData's
 * fields.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

/**
 * The key here is Passport, not UserData's PassPort, and Gson matches keys by exact case; passport
 * and image alone are non-nullable.
 */
data class UserObject(
    @SerializedName("UserKey")
    var userKey: String?,
    @SerializedName("UserId")
    var userId: String?,
    @SerializedName("Salutation")
    var salutation: String?,
    @SerializedName("FirstName")
    var firstName: String?,
    @SerializedName("LastName")
    var lastName: String?,
    @SerializedName("Email")
    var email: String?,
    @SerializedName("MobileNo")
    var mobileNo: String?,
    @SerializedName("NIC")
    var nic: String?,
    @SerializedName("Passport")
    var passport: String,
    @SerializedName("Image")
    var image: String
)
