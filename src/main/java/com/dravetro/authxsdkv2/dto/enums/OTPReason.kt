/*
 * Maps one-time-password check codes to reasons; safeValueOf(2) gives Expire, while null or
 * unmatched codes give Undefined.
 */
package com.dravetro.authxsdkv2.dto.enums

enum class OTPReason(var value: Int) {
    Success(0),
    Invalid(1),
    Expire(2),

    Undefined(-1);

    companion object {
        fun safeValueOf(integer: Int?): OTPReason {
            return enumValues<OTPReason>().firstOrNull {
                it.value == integer
            } ?: Undefined
        }
    }
}
