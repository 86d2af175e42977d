package com.dravetro.authxsdkv2.data.source.remote.api

/**
 * Authorization scheme of a call: AUTH and BASIC send "Basic", BEARER sends "Bearer".
 */
enum class AuthType {
    AUTH,
    BASIC,
    BEARER
}
