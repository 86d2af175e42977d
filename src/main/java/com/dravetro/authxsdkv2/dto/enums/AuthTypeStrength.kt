/*
 * Maps integer codes to strength constants; safeValueOf(1) gives WeakBio, while null or any
 * unmatched code gives Unknown.
 */
package com.dravetro.authxsdkv2.dto.enums

enum class AuthTypeStrength (val value: Int?) {
    StrongBio  (0),
    WeakBio  (1),
    Unknown (-1);

    companion object {
        fun safeValueOf(integer: Int?): AuthTypeStrength {
            return enumValues<AuthTypeStrength>().firstOrNull {
                it.value == integer
            } ?: Unknown
        }
    }
}
