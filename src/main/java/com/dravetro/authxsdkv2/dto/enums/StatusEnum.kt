/*
 * Two-state result code; safeValueOf(0) gives Success, while 1, null or any other code gives
 * Error.
 */
package com.dravetro.authxsdkv2.dto.enums

enum class StatusEnum(val value: Int) {
    Success(0),

    Error(1);

    companion object {
        fun safeValueOf(integer: Int?): StatusEnum {
            return enumValues<StatusEnum>().firstOrNull {
                it.value == integer
            } ?: Error
        }
    }
}
