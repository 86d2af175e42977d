/*
 * Backs an authentication-option screen. Stored preference flags seed Compose state once, at
 * construction. updateAuthInfo sends the selected MFA type and the option state to the AuthxSDK.
 * It then maps the statuses of the returned LiveData onto authSucceeded and onto the loading and
 * error state inherited from BaseViewModel. Screens set authType and optionEnabled directly, so
 * both must hold their final values before updateAuthInfo runs.
 */
package com.syrovex.authenticator.ui.composables.activation_wizards.authentication_description

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.dravetro.authxsdkv2.domain.model.other.AuthInfoUpdate
import com.dravetro.authxsdkv2.dto.enums.MFAType
import com.dravetro.authxsdkv2.dto.enums.StatusEnum
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.syrovex.authenticator.ui.composables.base.BaseViewModel

import kotlinx.coroutines.launch

import unnamed.AuthOptionType

class AuthOptionViewModel(sharedPreferences: SharedPreferences) :
    BaseViewModel() {

    // Option flags read from the stored preferences
    val softTokenEnabled: MutableState<Boolean> =
        mutableStateOf(sharedPreferences.getBoolean("aG5iX3NvZnRfdG9rZW5fdGFn", false))
    val smsEnabled: MutableState<Boolean> =
        mutableStateOf(sharedPreferences.getBoolean("aG5iX3Ntc190YWc=", false))
    val securePushEnabled: MutableState<Boolean> =
        mutableStateOf(sharedPreferences.getBoolean("aG5iX3NlY3VyZV9wdXNoX3RhZw==", false))

    /**
     * Reads optionEnabled, which starts true, so an unchanged screen makes updateAuthInfo send
     * false.
     */
    fun isOptionEnabled(): Boolean = optionEnabled.value

    val optionEnabled: MutableState<Boolean> = mutableStateOf(true)
    val secondaryEnabled: MutableState<Boolean> = mutableStateOf(true)

    /**
     * Defaults to SMSOTP; its authType string goes through MFAType.safeValueOf when the update is
     * built.
     */
    val authType: MutableState<AuthOptionType> = mutableStateOf(AuthOptionType.SMSOTP)

    /**
     * Holds the most recent LiveData returned by the SDK; each updateAuthInfo call replaces it.
     */
    private var authInfoResult: LiveData<AuthxResult<String>>? = null
    val cancelled: MutableState<Boolean> = mutableStateOf(false)

    val otpVerified: MutableState<Boolean> = mutableStateOf(false)
    val pushVerified: MutableState<Boolean> = mutableStateOf(false)
    val authSucceeded: MutableState<Boolean> = mutableStateOf(false)

    val softTokenVerified: MutableState<Boolean> = mutableStateOf(false)
    
    fun updateAuthInfo() {
        viewModelScope.launch {
            // The second argument inverts the option's current state: when it is enabled, false is
            // sent.
            val result = AuthxSDK.getInstance()
                .updateAuthInfo(
                    AuthInfoUpdate(
                        MFAType.safeValueOf(authType.value.authType),
                        isOptionEnabled() == false
                    )
                )
            authInfoResult = result
            // When the SDK returns null, nothing is observed and no state changes; observeForever
            // needs no lifecycle owner to deliver updates.
            result?.observeForever {
                when (it.status) {
                    AuthxResult.Status.SUCCESS -> {
                        // authSucceeded is set only when the payload equals the name of
                        // StatusEnum.Success; any other payload leaves all flags as they were.
                        if (it.data == StatusEnum.Success.name)
                            authSucceeded.value = true
                    }

                    AuthxResult.Status.ERROR -> {
                        setErrorMessage(it.error?.errorMessage.toString())
                        // A missing error code becomes an empty string, while a missing message
                        // becomes the text "null" through toString.
                        errorCode.value = it.error?.errorCode ?: ""
                        setLoading(false)
                        setErrorVisible(true)
                    }

                    AuthxResult.Status.LOADING -> {
                        setLoading(true)
                    }
                }
            }
        }
    }

}
