package com.syrovex.authenticator.ui.composables.onboarding.userverification

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import unnamed.PreferenceUtils

class UserVerificationViewModel(val preferences: SharedPreferences) : ViewModel() {

  init {
    // These two states are built but not kept.
    mutableStateOf(PreferenceUtils.getString(preferences, ""))
    mutableStateOf(PreferenceUtils.getString(preferences, ""))
  }

  val textStateOne = mutableStateOf(PreferenceUtils.getString(preferences, ""))
  val textStateTwo = mutableStateOf(PreferenceUtils.getString(preferences, ""))
  val textStateThree = mutableStateOf(PreferenceUtils.getString(preferences, ""))
  val textStateFour = mutableStateOf(PreferenceUtils.getString(preferences, ""))
  val textStateFive = mutableStateOf(PreferenceUtils.getString(preferences, ""))

  val userVerifyEnabled = mutableStateOf(preferences.getBoolean("pre_r2fa_user_verify", false))
  val verificationFlag = mutableStateOf(preferences.getBoolean("", false))
}
