/*
 * Enumerates authenticator kinds, with SecurePush as the only constant.
 */
package com.dravetro.authxsdkv2.domain.model.other

enum class AuthenticatorInfo {
    SecurePush
}
