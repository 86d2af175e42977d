/*
 * Collects HTTP header names together with their JSON values. Each header name and its value are
 * kept in separate constants, for example CONTENT_TYPE with CONTENT_TYPE_VALUE.
 */
package com.dravetro.authxsdkv2.data.source.remote.config

object HTTPHeaders {

    const val AUTHORIZATION_HEADER = "Authorization"
    const val CONTENT_TYPE = "Content-Type"
    const val CONTENT_TYPE_VALUE = "application/json"
    const val ACCEPT_TYPE_VALUE = "application/json"
    const val ACCEPT_TYPE = "Accept"
    /**
     * "Auth" is a separate header from the standard Authorization header above.
     */
    const val AUTH_HEADER = "Auth"
    const val NONCE_HEADER = "X-Nonce"
    const val CYCLE_ID_HEADER = "X-Cycle-ID"

}
