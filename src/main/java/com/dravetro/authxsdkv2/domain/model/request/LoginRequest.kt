/*
 * Login input holding an authenticate type and an optional user key; it passes no device to the
 * base.
 */
package com.dravetro.authxsdkv2.domain.model.request

import com.dravetro.authxsdkv2.domain.model.other.UserInfo

data class LoginRequest(
    var authenticateType: AuthenticateType,
    var userKey: String? = null
) : CommonRequest(){
    /**
     * Declared in the body, so the data class equals, hashCode and copy ignore it.
     */
    var userInfo: UserInfo? = null
}
