/*
 * Maps integer codes to second-factor channels; safeValueOf(2) gives SMS, while null or unmatched
 * codes give UNKNOWN.
 */
package com.dravetro.authxsdkv2.dto.enums

enum class MFAType(val value: Int) {
    PUSH(0),
    TOKEN(1),
    SMS(2),

    UNKNOWN(-1);

    companion object {
        fun safeValueOf(integer: Int?): MFAType {
            return enumValues<MFAType>().firstOrNull {
                it.value == integer
            } ?: UNKNOWN
        }
    }
}
