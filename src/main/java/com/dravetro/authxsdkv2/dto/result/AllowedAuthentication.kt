package com.dravetro.authxsdkv2.dto.result

/**
 * Read-only outcome of an authentication check. showWaning is false when it is not passed.
 */
class AllowedAuthentication(isValid: Boolean, message: String, showWaning: Boolean = false) {
    val isValid: Boolean = isValid
    val message: String = message
    val showWaning: Boolean = showWaning
}
