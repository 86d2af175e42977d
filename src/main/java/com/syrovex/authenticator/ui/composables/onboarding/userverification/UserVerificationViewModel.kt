package com.syrovex.authenticator.ui.composables.onboarding.userverification

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import unnamed.PreferenceStore

class UserVerificationViewModel(val preferences: SharedPreferences) : ViewModel() {

  init {
    // These two states are built but not kept.
    mutableStateOf(PreferenceStore.getString(preferences, ""))
    mutableStateOf(PreferenceStore.getString(preferences, ""))
  }

  val textStateOne = mutableStateOf(PreferenceStore.getString(preferences, ""))
  val textStateTwo = mutableStateOf(PreferenceStore.getString(preferences, ""))
  val textStateThree = mutableStateOf(PreferenceStore.getString(preferences, ""))
  val textStateFour = mutableStateOf(PreferenceStore.getString(preferences, ""))
  val textStateFive = mutableStateOf(PreferenceStore.getString(preferences, ""))

  val userVerifyEnabled = mutableStateOf(preferences.getBoolean("pre_r2fa_user_verify", false))
  val verificationFlag = mutableStateOf(preferences.getBoolean("aG5iX2lzZnJvbXNldHRpbmdz", false))
}
