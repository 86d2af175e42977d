/*
 * Shared base for the request bodies here; it holds the optional device that each subclass either
 * passes up or leaves null.
 */
package com.dravetro.authxsdkv2.domain.model.request

import com.dravetro.authxsdkv2.domain.model.other.Device
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import unnamed.AuthxRequestBody

open class CommonRequest(@SerializedName("Device") var device: Device? = null) {
    /**
     * Being transient, this field is skipped by Gson, so it is never written to or read from the
     * JSON.
     */
    @Transient
    @Expose(deserialize = false)
    var authxRequest: AuthxRequestBody? = null
}
