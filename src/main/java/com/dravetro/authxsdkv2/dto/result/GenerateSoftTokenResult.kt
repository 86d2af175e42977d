/*
 * Data class holding a generated OTP with its expiry, all nullable.
 */
package com.dravetro.authxsdkv2.dto.result

data class GenerateSoftTokenResult(var otp: String?, var expirationDateTime: String?, var expireInSeconds: Int?)
