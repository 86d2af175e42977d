/*
 * Gson model of the extra data in an FCM message. @SerializedName maps the payload's PascalCase
 * keys to these fields. Keys absent from the payload keep the initial values set here, because the
 * explicit no-arg constructor runs.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.fcm

import com.google.gson.annotations.SerializedName

internal class ExtraTags() {

    @SerializedName("Message")
    var message: String? = null

    @SerializedName("Username")
    var username: String? = null

    @SerializedName("Type")
    var type: String? = null

    @SerializedName("Key")
    var key: String? = null

    @SerializedName("Title")
    var title: String? = null

    @SerializedName("Nonce")
    var nonce: String? = null

    @SerializedName("ExpireDateTime")
    var expiredDateTime: String? = null

    /**
     * The expiry time arrives in two forms, as a string and as a nullable Long.
     */
    @SerializedName("ExpireDateTimeLong")
    var expiredDateTimeLong: Long? = null

    @SerializedName("NotifyUser")
    var isNotifyUser: Boolean = false

    @SerializedName("NotifyAlert")
    var notifyAlert: String? = null

    /**
     * Without an annotation, Gson maps this field to the key "isExpired"; it stays false when that
     * key is absent.
     */
    var isExpired: Boolean = false

}
