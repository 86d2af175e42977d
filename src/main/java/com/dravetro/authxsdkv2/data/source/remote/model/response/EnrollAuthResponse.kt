/*
 * Holds a certificate string read from the lowercase certificate key, which is null if that key is
 * absent.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

class EnrollAuthResponse {
    @SerializedName("certificate")
    var certificate: String? = null
}
