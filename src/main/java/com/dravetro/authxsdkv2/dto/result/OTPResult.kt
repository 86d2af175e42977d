package com.dravetro.authxsdkv2.dto.result

/**
 * The expiry fields are read-only and nullable, so they may be absent even when status is true.
 */
class OTPResult(var status: Boolean, val ExpireDateTime: String?, val ExpireInSeconds: Int?) {
}
