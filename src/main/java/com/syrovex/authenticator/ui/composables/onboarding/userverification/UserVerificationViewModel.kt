/*
 * Reads a Gson-serialized user record and two boolean flags from shared preferences when
 * constructed, and exposes them as Compose state for the user verification screen.
 */
package com.syrovex.authenticator.ui.composables.onboarding.userverification

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.dravetro.authxsdkv2.dto.dUserData
import com.google.gson.Gson
import unnamed.PreferenceStore

class UserVerificationViewModel(val preferences: SharedPreferences) : ViewModel() {

  /**
   * Gson returns null for a null string, so when no "user" key is stored, every name and contact
   * field below starts as null.
   */
  private val user = Gson().fromJson(preferences.getString("user", null), dUserData::class.java)

  init {
    // These two states are built but not kept.
    mutableStateOf(PreferenceStore.getString(preferences, ""))
    mutableStateOf(PreferenceStore.getString(preferences, ""))
  }

  /**
   * Property initializers and the init block run in declaration order, so user is already set when
   * these fields read it.
   */
  val firstName = mutableStateOf(user?.firstName)
  val lastName = mutableStateOf(user?.lastName)
  val email = mutableStateOf(user?.email)
  val mobileNo = mutableStateOf(user?.mobileNo)
  val nic = mutableStateOf(user?.nic)

  val userVerifyEnabled = mutableStateOf(preferences.getBoolean("pre_r2fa_user_verify", false))
  val verificationFlag = mutableStateOf(preferences.getBoolean("aG5iX2lzZnJvbXNldHRpbmdz", false))
}
