/*
 * Carries device details as nullable strings that all default to null.
 */
package com.dravetro.authxsdkv2.domain.model.other

import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes each field under the capitalised JSON key in its SerializedName, not under
 * the Kotlin property name.
 */
data class Device(
    @SerializedName("MAC")
    var mac: String? = null,
    @SerializedName("OS")
    var os: String? = null,
    @SerializedName("ChannelID")
    var channelID: String? = null,
    @SerializedName("Version")
    var version: String? = null,
    @SerializedName("Model")
    var model: String? = null,
    @SerializedName("Location")
    var location: String? = null
)
