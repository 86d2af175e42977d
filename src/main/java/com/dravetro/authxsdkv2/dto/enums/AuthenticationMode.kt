/*
 * Lists authentication modes; safeValueOf matches the exact, case-sensitive constant name, so
 * "hybrid", null or unknown text yields Unknown.
 */
package com.dravetro.authxsdkv2.dto.enums

enum class AuthenticationMode {
    KeystoreAuthenticated,
    KeystoreOnly,
    Hybrid,

    Unknown;

    companion object {
        fun safeValueOf(s: String?): AuthenticationMode {
            return enumValues<AuthenticationMode>().firstOrNull {
                it.name == s
            } ?: Unknown
        }
    }
}
