/*
 * SMS OTP validation body: the device plus an OTP code that stays null until set.
 */
package com.dravetro.authxsdkv2.domain.model.request

import com.dravetro.authxsdkv2.domain.model.other.Device
import com.google.gson.annotations.SerializedName

class ValidateSMSOTPRequest(device: Device): CommonRequest(device) {
    @SerializedName("OTPCode")
    var otpCode: String? = null
}
