/*
 * Auth info update body carrying an MFA type and an enabled flag next to the inherited device.
 */
package com.dravetro.authxsdkv2.domain.model.request

import com.dravetro.authxsdkv2.domain.model.other.Device
import com.dravetro.authxsdkv2.dto.enums.MFAType
import com.google.gson.annotations.SerializedName

class UserAuthInfoUpdateRequest(device: Device) : CommonRequest(device) {
    /**
     * The JSON key is authenticator_Type, not capitalised in the way Enabled is.
     */
    @SerializedName("authenticator_Type")
    var authenticatorType: MFAType? = null

    @SerializedName("Enabled")
    var enabled: Boolean? = null

}
