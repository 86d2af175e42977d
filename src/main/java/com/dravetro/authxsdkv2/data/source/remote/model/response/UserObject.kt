package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

/**
 * Passport comes from key Passport, not PassPort as in UserData, and Gson is case-sensitive.
 * Passport and Image are non-null types, yet stay null if missing.
 */
data class UserObject(
    @SerializedName("UserKey")
    var UserKey: String?,
    @SerializedName("UserId")
    var UserId: String?,
    @SerializedName("Salutation")
    var Salutation: String?,
    @SerializedName("FirstName")
    var FirstName: String?,
    @SerializedName("LastName")
    var LastName: String?,
    @SerializedName("Email")
    var Email: String?,
    @SerializedName("MobileNo")
    var MobileNo: String?,
    @SerializedName("NIC")
    var NIC: String?,
    @SerializedName("Passport")
    var Passport: String,
    @SerializedName("Image")
    var Image: String
)
