package com.syrovex.authenticator.ui.composables.onboarding.login

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.dravetro.authxsdkv2.domain.model.other.UserInfo
import com.dravetro.authxsdkv2.domain.model.request.AuthenticateType
import com.dravetro.authxsdkv2.dto.enums.LoginStatus
import com.dravetro.authxsdkv2.dto.result.LoginResult
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.google.gson.Gson
import com.syrovex.authenticator.ui.composables.base.BaseViewModel
import kotlinx.coroutines.launch

class LoginViewModel(val preferences: SharedPreferences) : BaseViewModel() {

    enum class Step { CREDENTIALS, USERKEY }

    val step = mutableStateOf(Step.CREDENTIALS)
    val userName = mutableStateOf("")
    val password = mutableStateOf("")
    val userKey = mutableStateOf("")
    val passwordVisible = mutableStateOf(false)

    /**
     * The route to go to once logged in; the screen navigates and clears it.
     */
    val nextRoute = mutableStateOf<String?>(null)
    var loginResult: LiveData<AuthxResult<LoginResult>>? = null

    fun navigateTo(step: Step) {
        this.step.value = step
    }

    /**
     * Logs in with the fields of the current step; an empty field shows emptyMessage instead.
     */
    fun login(emptyMessage: String, failedMessage: String) {
        val byKey = step.value == Step.USERKEY
        if (if (byKey) userKey.value.isBlank() else userName.value.isBlank() || password.value.isBlank()) {
            setErrorMessage(emptyMessage)
            setErrorVisible(true)
            return
        }
        val userInfo = if (byKey) UserInfo(userKey = userKey.value.trim())
        else UserInfo(userName = userName.value.trim(), userPassword = password.value)
        setLoading(true)
        viewModelScope.launch {
            loginResult = AuthxSDK.getInstance().login(userInfo, if (byKey) AuthenticateType.Key else AuthenticateType.Credentials)
            loginResult?.observeForever { result ->
                when (result.status) {
                    AuthxResult.Status.SUCCESS -> {
                        setLoading(false)
                        onLoggedIn(result.data, failedMessage)
                    }
                    AuthxResult.Status.ERROR -> {
                        setLoading(false)
                        loginErrorHandler(this@LoginViewModel)(result.error!!)
                        errorCode.value = result.error?.errorCode ?: ""
                        setErrorVisible(true)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Stores what the screens after the login read, and picks the next one: mobile verification
     * when two-factor is required or the password change is due (it goes on through the user
     * verification to the password change unless the flags say otherwise), else home.
     */
    private fun onLoggedIn(result: LoginResult?, failedMessage: String) {
        val status = result?.status ?: LoginStatus.Undefined
        val route = when (status) {
            LoginStatus.Succeeded -> "home_screen"
            LoginStatus.RequiresTwoFactor, LoginStatus.R2FaNChangePWD, LoginStatus.NeedToChangePassword -> "mobile_verification_screen"
            else -> {
                setErrorMessage(failedMessage.format(status.name))
                setErrorVisible(true)
                return
            }
        }
        val editor = preferences.edit()
        result?.userObject?.let { editor.putString("user", Gson().toJson(it)) }
        // The picture home and Settings show
        result?.userObject?.image?.takeIf { it.isNotEmpty() }?.let { editor.putString("aG5iX3VzZXJfaW1hZ2U=", it) }
        // The policy and the password the password change reads
        result?.passwordOptions?.let { editor.putString("", Gson().toJson(it)) }
        if (step.value == Step.CREDENTIALS) editor.putString("aG5iX3Bhc3N3b3JkX3RhZw==", password.value)
        result?.token?.let { editor.putLong("pre_token_expired", System.currentTimeMillis() + it.ExpiresIn * 1000L) }
        editor.putBoolean("pre_required_two_fact", status == LoginStatus.RequiresTwoFactor)
            .putBoolean("pre_r2fa_change_pwd", status == LoginStatus.R2FaNChangePWD)
            .apply()
        nextRoute.value = route
    }
}
