/*
 * Maps login codes 0 to 10 to statuses; safeValueOf(4) gives InvalidCredentials, while null or any
 * other code gives Undefined. The value field is a mutable var shared by every user of a constant.
 */
package com.dravetro.authxsdkv2.dto.enums

enum class LoginStatus (var value: Int) {
    Succeeded (0),
    LockedOut (1),
    NotAllowed (2),
    RequiresTwoFactor (3),
    InvalidCredentials (4),
    Failed (5),
    NeedToChangePassword (6),
    InvalidDateTime (7),
    VersionUpdateRequired (8),
    BiometricLoginDisabled (9),
    R2FaNChangePWD(10),

    Undefined (-1);

    companion object {
        fun safeValueOf(integer: Int?): LoginStatus {
            return enumValues<LoginStatus>().firstOrNull {
                it.value == integer
            } ?: Undefined
        }
    }
}
