/*
 * Holds the forgot-password screen's state: the success flag, the reset LiveData, and the e-mail
 * read from the stored "user" JSON.
 */
package com.syrovex.authenticator.ui.composables.forgot_password

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import com.dravetro.authxsdkv2.dto.dUserData
import com.dravetro.authxsdkv2.dto.result.PasswordChangeResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.google.gson.Gson
import com.syrovex.authenticator.ui.composables.base.BaseViewModel

class ForgotPWViewModel(val preferences: SharedPreferences) : BaseViewModel() {

    /**
     * Set to true by ChangePasswordCoroutine only when the server reports Succeeded.
     */
    val showSuccess = mutableStateOf(false)
    /**
     * Null until a reset is requested, and it stays null when the SDK rejects the request.
     */
    var resetResult: LiveData<AuthxResult<PasswordChangeResult>>? = null

    /**
     * The e-mail of the user the login stored; empty when none is stored.
     */
    fun userEmail(): String =
        preferences.getString("user", null)?.let { Gson().fromJson(it, dUserData::class.java)?.email } ?: ""
}
