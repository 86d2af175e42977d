/*
 * Lists authentication types; safeValueOf matches exact constant names, so null or unmatched text
 * such as "biometriconly" yields NotEnroll.
 */
package com.dravetro.authxsdkv2.dto.enums

enum class AuthenticationType {
    BiometricOnly,
    PinPatternOnly,
    BiometricPinPattern,
    DeviceAuthenticator,
    Hybrid,

    NotEnroll;

    companion object {
        fun safeValueOf(s: String?): AuthenticationType {
            return enumValues<AuthenticationType>().firstOrNull {
                it.name == s
            } ?: NotEnroll
        }
    }
}
