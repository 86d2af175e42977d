/*
 * Module-internal constants: a result key and a notification channel ID string.
 */
package com.dravetro.authxsdkv2.data.source.remote.config

internal object AuthxSDKConstants {
    const val AUTHX_RESULT = "AUTHX_RESULT"
    const val NOTIFICATION_CHANNEL_ID = ":fcm_authx"
}
