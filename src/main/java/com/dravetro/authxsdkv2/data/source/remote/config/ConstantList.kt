/*
 * Shared compile-time constants used across the SDK: intent and extra keys, FCM payload keys,
 * activity request codes, flow codes, and broadcast action strings. TimeOutReceiver reads
 * EXTRA_KEY_TYPE to find which pending process a timeout belongs to.
 */
package com.dravetro.authxsdkv2.data.source.remote.config

object ConstantList {


    /**
     * The request codes here (10, 11, 12, 13, 14) must stay distinct so that each returned result
     * can be matched to the request that started it.
     */
    const val SCAN_QR_REQUEST_CODE = 13
    const val AUTH_EXPIRE_TIME = "AUTH_EXPIRE_TIME"

    const val AUTH_BROADCAST = ":auth"

    //fcm

    const val FCM_TOKEN_KEY = "AccessToken"
    const val FCM_SIGN_KEY = "Sign"
    const val FCM_TOKEN_DATA = "FCM_ACCESS_TOKEN"
    const val NOTIFICATION_CHANNEL_NAME = "SigNEX Platform Notifications"
    const val FCM_IS_FOREGROUND = "LANKA_SIGN_FCM_IS_FOREGROUND"

    //two fa

    const val AUTH_TYPE_TITLE = "TWO_FART_TYPE_TITLE"

    const val AUTH_TYPE_MESSAGE = "TWO_FART_TYPE_MESSAGE"

    const val AUTH_IS_REJECT = "AUTH_IS_REJECT"

    const val AUTH_QR_KEY = "AUTH_QR_KEY"


    /**
     * TimeOutReceiver reads this extra and compares it with the stored process ID before clearing
     * a pending request.
     */
    const val EXTRA_KEY_TYPE = "extra_key_type"

    const val QR_EXPIRY_TIME = 15

    /**
     * Connection, read and write limits are typed Long, all 60; the unit is set by the code that
     * applies them.
     */
    const val CONNECTION_TO = 60L

    const val READ_TO = 60L

    const val WRITE_TO = 60L

    const val SHOULD_SCAN = "SHOULD_SCAN"

    /**
     * This is a val, not a const, so it is read through a getter rather than inlined. The quoted
     * 'T' and 'Z' are literal characters, so no zone offset is parsed or written, and the
     * formatter's own time zone decides the clock.
     */
    val API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    const val FCM_EXTRAS_DATA = "FCM_EXTRAS_DATA"

    /**
     * The flow codes AUTHENTICATE 2000, QR_AUTHENTICATE 2200, ENROLLMENT 1000 and RENEWAL 3000 are
     * distinct values, so one code identifies one flow.
     */
    const val AUTHENTICATE = 2000

    const val QR_AUTHENTICATE = 2200

    const val ENROLLMENT = 1000

    const val TWO_FART_BROADCAST = ":2fart"

    const val FCM_TOKEN_BROADCAST = ":fcmtoken"

    const val USER_OBJECT_DATA = "USER_OBJECT_DATA"

    const val BARCODE_READER_REQUEST_CODE = 10

    const val BIOMETRIC_REQUEST_CODE = 11

    const val PASSWORD_REQUEST_CODE = 12


    const val TWO_FART_TYPE_REQUEST_CODE = "TWO_FART_TYPE_REQUEST_CODE"


    //FINGERPRINT
    const val FINGERPRINT_REQUEST_CODE = 14
    const val FINGERPRINT_MESSAGE = "FINGERPRINT_MESSAGE"

    const val NOTIFICATION_ID = 1024

    const val RENEWAL = 3000

    /**
     * Declared as Long, so it can be passed to APIs that take Long durations without conversion.
     */
    const val TIMEOUT: Long = 180

    const val ELAPSED_TIME = 2000L

    const val INITIATE_BIOMETRIC = "INITIATE_BIOMETRIC"

    const val CONTENT_TO_BE_SIGNED_DATA = "CONTENT_TO_BE_SIGNED_DATA"

    const val ACTION_SHOW_ALERT = "ACTION_SHOW_ALERT"

    const val AUTHENTICATION_MESSAGE = "AUTHENTICATION_MESSAGE"

    const val AUDIENCE_LIST = "AUDIENCE_LIST"

    const val ENROLLMENT_TYPE_DATA = "ENROLLMENT_TYPE_DATA"

    const val USERNAME_DATA = "USERNAME_DATA"

    const val DEFAULT_256 = "4e544d304f4451784d6d517a4d6a4d314d7a593d"

    const val PBK_ESEH_TWO_5_SIX = "4e544d304f4451784d6d517a4d6a4d314d7a593d"

    const val DEFAULT_256_STARTER =
        "4e7a4d324f4459784d7a497a4e544d324d6d593d"
    const val AUTHX_CSTR =
        "4e6a45334e545a6c4e6a55334f4459784e7a41324f544a6c4e6a4d325a6a5a6b4d6d55324d7a59314e7a493d"
}
