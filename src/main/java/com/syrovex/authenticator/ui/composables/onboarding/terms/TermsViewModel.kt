/*
 * Holds Compose state for the terms screen: an acceptance flag that starts false and a flag read
 * once from shared preferences when the view model is built.
 */
package com.syrovex.authenticator.ui.composables.onboarding.terms

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class TermsViewModel(val preferences: SharedPreferences) : ViewModel() {

  val termsAccepted = mutableStateOf(false)
  val fromSettings = mutableStateOf(
    preferences.getBoolean("aG5iX2lzZnJvbXNldHRpbmdz", false)
  )
}
