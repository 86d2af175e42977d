/*
 * Mutable holder for a user key, enrollment flag and MFA status list, all nullable.
 */
package com.dravetro.authxsdkv2.dto.result

class AuthInfoResult(userKey: String?, isEnrolled: Boolean?, info: List<UserMFAStatusResult?>?) {
    var userKey: String? = userKey
    var isEnrolled: Boolean? = isEnrolled
    var info: List<UserMFAStatusResult?>? = info
}
