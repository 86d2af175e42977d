package com.dravetro.authxsdkv2.dto.result

/**
 * The expiry fields are read-only and nullable, so they may be absent even when isSentOtp is true.
 */
class OTPResult(var isSentOtp: Boolean, val expireDateTime: String?, val expireInSeconds: Int?) {
}
