/*
 * Authentication request body: it adds three optional fields to the device-carrying base, and Gson
 * writes each one under the capitalised name given in its annotation.
 */
package com.dravetro.authxsdkv2.domain.model.request

import com.dravetro.authxsdkv2.domain.model.other.Authenticator
import com.dravetro.authxsdkv2.domain.model.other.Device
import com.google.gson.annotations.SerializedName

class AuthenticationRequest(device: Device) : CommonRequest(device) {
    @SerializedName("Authenticator")
    var authenticator: Authenticator? = null

    @SerializedName("Key")
    var key: String? = null

    @SerializedName("Type")
    var type: String? = null
}
