/*
 * Names the SSL certificate and User-Agent headers, plus the agent prefix and OS text.
 */
package com.dravetro.authxsdkv2.data.source.remote.config

object CustomHeaders {
    const val STANDARD_SSL_HEADER = "X-SSL-Cert"
    const val CUSTOM_USER_AGENT = "User-Agent"
    const val USER_AGENT_PREFIX = "AuthXSDK"
    const val OS_TYPE = "Android"

}
