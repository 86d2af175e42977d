/*
 * getSP builds a new fixed profile each call, BiometricPinPattern at trusted-environment level,
 * taking no device input.
 */
@file:JvmName("SecurityProfileResultKt")

package com.dravetro.authxsdkv2.dto.result

import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType

fun getSP(): SecurityProfileResult {
    return SecurityProfileResult(
        AuthenticationType.BiometricPinPattern,
        TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
    )
}
