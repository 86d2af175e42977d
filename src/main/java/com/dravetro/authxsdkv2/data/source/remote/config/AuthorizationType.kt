/*
 * Holds the Bearer and Basic authorization scheme names as constants.
 */
package com.dravetro.authxsdkv2.data.source.remote.config

object AuthorizationType {
    const val AUTHORIZATION_TYPE_BEARER = "Bearer"
    const val AUTHORIZATION_TYPE_BASIC = "Basic"
}
