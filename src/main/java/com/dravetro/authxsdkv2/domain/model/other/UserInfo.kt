/*
 * Holds optional user credentials and a clear-session flag, and passes the name and password to
 * CommonUtils.getAuth.
 */
package com.dravetro.authxsdkv2.domain.model.other

import com.dravetro.authxsdkv2.utile.CommonUtils

data class UserInfo (
    var userName: String? = null,
    var userPassword: String? = null,
    var userKey: String? = null,
    var clearSession: Boolean? = null) {

    fun getAuth(): String {
        // A null name or password reaches getAuth as the text "null", because Kotlin's toString on
        // null returns that text.
        return CommonUtils.getAuth(userName.toString(), userPassword.toString())

    }

}
