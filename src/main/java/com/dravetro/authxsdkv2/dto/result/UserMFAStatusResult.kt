/*
 * Holds a user's MFA type and enrollment flag, both nullable and mutable as data class properties.
 */
package com.dravetro.authxsdkv2.dto.result

data class UserMFAStatusResult(
    var type: String?,
    var isEnrolled: Boolean?
) {
}
