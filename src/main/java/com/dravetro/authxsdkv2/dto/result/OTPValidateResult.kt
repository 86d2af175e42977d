/*
 * Mutable pair of a validation flag and the OTPReason explaining it.
 */
package com.dravetro.authxsdkv2.dto.result

import com.dravetro.authxsdkv2.dto.enums.OTPReason

class OTPValidateResult(var status: Boolean, var otpReason: OTPReason) {
}
