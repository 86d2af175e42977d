/*
 * Wraps an outcome as a status, an optional payload and an optional AuthxError. The companion
 * factories build each status, and only error() attaches an AuthxError, filled from its arguments,
 * so success and loading results carry a null error.
 */
package com.dravetro.authxsdkv2.utile.comunimodel

import com.dravetro.authxsdkv2.dto.AuthxError

data class AuthxResult<out T>(
    val status: Status,
    val data: T?,
    val error: AuthxError? = null
) {

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    companion object {

        fun <T> success(data: T?): AuthxResult<T> {
            return AuthxResult(Status.SUCCESS, data)
        }

        fun <T> error(
            isException: Boolean?=false,
            errorCode: String? = null,
            message: String? = null,
            data: T? = null
        ): AuthxResult<T> {
            // Any passed-in data is kept alongside the error, so a failed result can still carry
            // partial data.
            return AuthxResult(
                Status.ERROR,
                data,
                AuthxError().apply {
                    this.errorMessage = message
                    this.errorCode = errorCode
                    this.isException = isException
                }
            )
        }

        fun <T> loading(data: T? = null): AuthxResult<T> {
            return AuthxResult(Status.LOADING, data)
        }
    }
}
