package com.syrovex.authenticator.ui.composables.home

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.dravetro.authxsdkv2.dto.dUserData
import com.dravetro.authxsdkv2.dto.enums.MFAType
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.google.gson.Gson
import com.syrovex.authenticator.ui.composables.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * State of the home screen: the soft token with its period, and which MFA types are enrolled.
 * softTokenEnabled is true while the soft token is enrolled (the token and its countdown show);
 * tokenShown is true while a token is shown (the countdown runs).
 */
class HomeViewModel(val prefs: SharedPreferences) : BaseViewModel() {

    val softTokenEnabled = MutableStateFlow(prefs.getBoolean("aG5iX3NvZnRfdG9rZW5fdGFn", false))
    val tokenShown = MutableStateFlow(false)
    val countdownStarted = MutableStateFlow(false)

    val isPaused = mutableStateOf(false)
    val showPrompt = mutableStateOf(false)
    val sessionErrorCode = mutableStateOf("")
    val sessionExpired = mutableStateOf(false)
    val userName = mutableStateOf(Gson().fromJson(prefs.getString("user", null), dUserData::class.java)?.firstName.orEmpty())
    val token = mutableStateOf("")
    val tokenPeriod = mutableStateOf(0)
    val smsEnabled = mutableStateOf(prefs.getBoolean("aG5iX3Ntc190YWc=", false))
    val securePushEnabled = mutableStateOf(prefs.getBoolean("aG5iX3NlY3VyZV9wdXNoX3RhZw==", false))
    val showWarning = mutableStateOf(false)
    val warningMessage = mutableStateOf("")

    fun setSessionExpired(expired: Boolean) {
        sessionExpired.value = expired
    }

    fun setWarningMessage(message: String) {
        warningMessage.value = message
    }

    /**
     * Signs in (the SDK keeps the security levels the server allows this device, which secure push
     * is checked against), then reads which MFA types are enrolled (getAuthInfo), keeps them in the
     * option flags the auth option screen reads, and runs onSoftToken when the soft token is enrolled.
     */
    suspend fun loadHomeData(onSoftToken: () -> Unit) {
        AuthxSDK.getInstance().signIn().observeForever { signIn ->
            if (signIn.status != AuthxResult.Status.LOADING) viewModelScope.launch { loadAuthInfo(onSoftToken) }
        }
    }

    private suspend fun loadAuthInfo(onSoftToken: () -> Unit) {
        AuthxSDK.getInstance().getAuthInfo().observeForever { result ->
            when (result.status) {
                AuthxResult.Status.SUCCESS -> {
                    setLoading(false)
                    result.data?.info?.filterNotNull()?.forEach { status ->
                        val enrolled = status.isEnrolled == true
                        when (status.type) {
                            MFAType.SMS.name -> smsEnabled.value = enrolled
                            MFAType.TOKEN.name -> softTokenEnabled.value = enrolled
                            MFAType.PUSH.name -> securePushEnabled.value = enrolled
                        }
                    }
                    prefs.edit().putBoolean("aG5iX3Ntc190YWc=", smsEnabled.value)
                        .putBoolean("aG5iX3NvZnRfdG9rZW5fdGFn", softTokenEnabled.value)
                        .putBoolean("aG5iX3NlY3VyZV9wdXNoX3RhZw==", securePushEnabled.value)
                        .apply()
                    if (softTokenEnabled.value) onSoftToken()
                }

                AuthxResult.Status.ERROR -> onError(result)

                else -> {}
            }
        }
    }

    /**
     * Asks for a new soft token; the countdown restarts when it arrives.
     */
    fun refreshToken() {
        tokenShown.value = false
        viewModelScope.launch {
            AuthxSDK.getInstance().generateSoftToken().observeForever { result ->
                when (result.status) {
                    AuthxResult.Status.SUCCESS -> {
                        setLoading(false)
                        token.value = result.data?.otp.orEmpty()
                        tokenPeriod.value = result.data?.expireInSeconds ?: 0
                        tokenShown.value = true
                    }

                    AuthxResult.Status.ERROR -> onError(result)

                    else -> {}
                }
            }
        }
    }

    private fun onError(result: AuthxResult<*>) {
        setLoading(false)
        setErrorMessage(result.error?.errorMessage.toString())
        errorCode.value = result.error?.errorCode ?: ""
        setErrorVisible(true)
    }
}
