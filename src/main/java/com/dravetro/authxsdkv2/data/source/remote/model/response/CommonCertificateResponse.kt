/*
 * Holds one certificate string that Gson parses from a server reply.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

class CommonCertificateResponse {
    /**
     * The key is capitalised, and Gson matches keys by exact case, so a lowercase certificate key
     * does not fill this field.
     */
    @SerializedName("Certificate")
    var certificate: String? = null

}
