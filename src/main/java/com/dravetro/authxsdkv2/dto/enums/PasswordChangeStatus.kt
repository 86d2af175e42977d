/*
 * Maps password-change codes 0 to 3 to outcomes; safeValueOf(1) gives WrongCurrentPassword, while
 * null or any other code gives Undefined.
 */
package com.dravetro.authxsdkv2.dto.enums

enum class PasswordChangeStatus(val value: Int) {
    Succeeded(0),
    WrongCurrentPassword(1),
    InvalidUser(2),
    Failed(3),

    Undefined(-1);

    companion object {
        fun safeValueOf(integer: Int?): PasswordChangeStatus {
            return enumValues<PasswordChangeStatus>().firstOrNull {
                it.value == integer
            } ?: Undefined
        }
    }
}
