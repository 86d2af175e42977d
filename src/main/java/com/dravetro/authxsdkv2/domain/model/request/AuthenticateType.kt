package com.dravetro.authxsdkv2.domain.model.request

/**
 * How a login proves the user: value is sent as the login body's "AuthType".
 */
enum class AuthenticateType(val value: Int) {
    Credentials(0),
    Key(1)
}
