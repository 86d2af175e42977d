package com.dravetro.authxsdkv2.domain.model.other

import com.dravetro.authxsdkv2.dto.enums.MFAType

/**
 * Both fields default to null; updateAuthInfo needs both set.
 */
data class AuthInfoUpdate(
    var authenticatorType: MFAType? = null,
    var enabled: Boolean? = null,
)
