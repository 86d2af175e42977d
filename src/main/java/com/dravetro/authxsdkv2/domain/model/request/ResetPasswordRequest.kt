/*
 * Password reset input carrying only the user email; the inherited device stays null.
 */
package com.dravetro.authxsdkv2.domain.model.request

data class ResetPasswordRequest(var userEmail: String): CommonRequest()
