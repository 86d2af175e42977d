/*
 * Builds a disallowed AllowedAuthentication for when no authentication option is activated.
 */
@file:JvmName("AllowedSecurityResultKt")

package com.dravetro.authxsdkv2.dto.result

fun notEnroll(): AllowedAuthentication {
    return AllowedAuthentication(
        false,
        "An authentication option is not activated in this device."
    )
}
