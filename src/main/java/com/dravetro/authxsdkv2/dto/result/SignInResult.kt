/*
 * Mutable sign-in outcome holding a status and the list of security profiles, both required and
 * non-null.
 */
package com.dravetro.authxsdkv2.dto.result

import com.dravetro.authxsdkv2.dto.enums.SigninStatus

class SignInResult(
    status: SigninStatus,
    securityProfiles: List<SecurityProfileResult>
) {
    var status: SigninStatus
    var securityProfiles: List<SecurityProfileResult>

    init {
        this.status = status
        this.securityProfiles = securityProfiles
    }
}
