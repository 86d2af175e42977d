/*
 * Immutable check outcome; canEnroll defaults to false and is exposed as showWaning.
 */
package com.dravetro.authxsdkv2.dto.result

class AllowedAuthentication(allowed: Boolean, message: String, canEnroll: Boolean = false) {
    val isValid: Boolean = allowed
    val message: String = message
    val showWaning: Boolean = canEnroll
}
