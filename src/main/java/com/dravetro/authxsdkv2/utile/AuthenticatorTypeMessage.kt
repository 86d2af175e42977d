/*
 * Holds an authenticator type with an optional description; both default to null.
 */
package com.dravetro.authxsdkv2.utile

data class AuthenticatorTypeMessage(
    var type: String? = null,
    private val description: String? = null
)
