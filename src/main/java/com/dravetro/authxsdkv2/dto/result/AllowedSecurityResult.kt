package com.dravetro.authxsdkv2.dto.result

/**
 * Pairs the overall verdict with the nested authentication result. All fields are read-only after
 * construction.
 */
class AllowedSecurityResult(isValid: Boolean, message: String, allowedAuthentication: AllowedAuthentication) {
    val isValid: Boolean = isValid
    val message: String = message
    val allowedAuthentication: AllowedAuthentication = allowedAuthentication
}
