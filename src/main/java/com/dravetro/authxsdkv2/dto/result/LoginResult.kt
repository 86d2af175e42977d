/*
 * Mutable login outcome bundling a status with optional token, user data, device count and
 * password options. Each nullable field is set in init from its constructor argument; a null
 * status is distinct from LoginStatus.Undefined.
 */
package com.dravetro.authxsdkv2.dto.result

import com.dravetro.authxsdkv2.dto.dPasswordOptions
import com.dravetro.authxsdkv2.dto.dToken
import com.dravetro.authxsdkv2.dto.dUserData
import com.dravetro.authxsdkv2.dto.enums.LoginStatus

class LoginResult(
    status: LoginStatus?,
    token: dToken?,
    userObject: dUserData?,
    deviceCount: Int?,
    passwordOptions: dPasswordOptions?
) {
    var status: LoginStatus?
    var token: dToken?
    var userObject: dUserData?
    var deviceCount: Int?
    var passwordOptions: dPasswordOptions?

    init {
        this.status = status
        this.token = token
        this.userObject = userObject
        this.deviceCount = deviceCount
        this.passwordOptions = passwordOptions
    }
}
