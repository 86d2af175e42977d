/*
 * Pairs the current user password with the new one; neither can be null.
 */
package com.dravetro.authxsdkv2.domain.model.other

data class PasswordChangeInfo(
    var userPassword: String,
    var newPassword: String
)
