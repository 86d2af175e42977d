/*
 * Maps sign-in codes to statuses; null or unmatched codes fall back to Error, the same result as a
 * real code 2.
 */
package com.dravetro.authxsdkv2.dto.enums

enum class SigninStatus(var value: Int) {
    Success(0),
    AlreadySigned(1),
    Error(2);

    companion object {
        fun safeValueOf(integer: Int?): SigninStatus {
            return enumValues<SigninStatus>().firstOrNull {
                it.value == integer
            } ?: Error
        }
    }
}
