/*
 * Enrollment authorization body that adds an auth type strength, CSR, key and username to the
 * inherited device; all four are nullable and start unset, so callers fill them after
 * construction.
 */
package com.dravetro.authxsdkv2.domain.model.request

import com.dravetro.authxsdkv2.domain.model.other.Device
import com.dravetro.authxsdkv2.dto.enums.AuthTypeStrength
import com.google.gson.annotations.SerializedName

class EnrollmentAuthorizationRequest(device: Device) : CommonRequest(device) {
    @SerializedName("AuthTypeStrength")
    var authTypeStrength: AuthTypeStrength? = null

    @SerializedName("CSR")
    var csr: String? = null

    @SerializedName("Key")
    var key: String? = null

    @SerializedName("Username")
    var username: String? = null

}
