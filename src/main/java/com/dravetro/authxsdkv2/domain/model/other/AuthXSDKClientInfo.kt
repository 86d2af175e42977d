/*
 * Holds a client's basic token and serial, both nullable and mutable.
 */
package com.dravetro.authxsdkv2.domain.model.other

data class AuthXSDKClientInfo(
    var basicToken: String?,
    var clientSerial: String?
)
