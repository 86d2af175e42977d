/*
 * Mutable token data: scope, access and refresh tokens, expiry number and token type.
 */
package com.dravetro.authxsdkv2.dto

data class dToken (
    var Scope: String,

    var AccessToken: String,

    var RefreshToken: String,

    var ExpiresIn: Int,

    var TokenType: String

)
