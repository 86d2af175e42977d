/*
 * Wraps one non-null access token in a mutable property.
 */
package com.dravetro.authxsdkv2.domain.model.other

data class TokenInfo(var accessToken: String)
