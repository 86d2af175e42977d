/*
 * Holds eight compile-time Int status constants from 20 to 28, and none of them takes the value
 * 24.
 */
package com.dravetro.authxsdkv2.data.source.remote.config

object AuthXStatusCodes {
    const val SUCCESS = 20
    const val PENDING = 21
    const val INTERNAL_ERROR = 22
    const val REJECTED = 23
    const val CANCELED = 25
    const val USER_CANCELED = 26
    const val BIOMETRIC_TIMED_OUT = 27
    const val USER_UNAUTHORIZED = 28
}
