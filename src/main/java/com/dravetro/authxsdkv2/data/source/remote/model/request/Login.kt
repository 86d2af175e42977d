/*
 * Gson request body for login, sending the serial, auth type, user key, device, time and version
 * under PascalCase keys.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.request

import com.dravetro.authxsdkv2.domain.model.other.Device
import com.google.gson.annotations.SerializedName

internal data class Login(
    @SerializedName("Serial")
    var key: String,
    @SerializedName("AuthType")
    var authenticateType: Int,
    @SerializedName("UserKey")
    var userKey: String = "",
    @SerializedName("Device")
    var device: Device,
    @SerializedName("DateTime")
    var dateTime: String,
    @SerializedName("Version")
    var version: String,

    )

{

    /**
     * Declared in the class body, so data-class equals, copy and toString ignore it; while it is
     * null, Gson's default settings leave it out of the JSON.
     */
    @SerializedName("CleanSessions")
    var cleanSessions: Boolean? = null
}
