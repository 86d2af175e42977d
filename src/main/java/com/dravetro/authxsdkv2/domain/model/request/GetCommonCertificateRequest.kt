package com.dravetro.authxsdkv2.domain.model.request

import com.google.gson.annotations.SerializedName

/**
 * Carries the inherited Device and the CSR that the common certificate is issued for.
 */
class GetCommonCertificateRequest : CommonRequest() {
    @SerializedName("CSR")
    var csr: String? = null
}
