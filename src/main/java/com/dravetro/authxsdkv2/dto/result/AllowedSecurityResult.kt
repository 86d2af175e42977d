/*
 * Immutable outcome pairing an overall allowed flag and message with a nested
 * AllowedAuthentication result.
 */
package com.dravetro.authxsdkv2.dto.result

class AllowedSecurityResult(allowed: Boolean, message: String, authentication: AllowedAuthentication) {
    val isValid: Boolean = allowed
    val message: String = message
    val allowedAuthentication: AllowedAuthentication = authentication
}
