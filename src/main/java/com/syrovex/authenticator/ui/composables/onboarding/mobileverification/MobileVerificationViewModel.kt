/*
 * Holds the mobile verification screen's state, seeding the phone number and two-factor flags from
 * SharedPreferences on creation. generateSmsOtp and validateSmsOtp keep their SDK LiveData here,
 * and their result handlers write loading, error, timer and validity flags back into these states
 * for the UI to read.
 */
package com.syrovex.authenticator.ui.composables.onboarding.mobileverification

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.dravetro.authxsdkv2.dto.dUserData
import com.dravetro.authxsdkv2.dto.result.OTPResult
import com.dravetro.authxsdkv2.dto.result.OTPValidateResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.syrovex.authenticator.ui.composables.base.BaseViewModel
import com.google.gson.Gson
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class MobileVerificationViewModel(val sharedPreferences: SharedPreferences) :
  BaseViewModel() {
  val otpCode = mutableStateOf("")
  val expireInSeconds = mutableStateOf(0)
  /**
   * Parses the JSON saved under "user"; if that key is absent the parsed user, and so the number,
   * is null.
   */
  val mobileNumber = mutableStateOf(Gson().fromJson(sharedPreferences.getString("user", null), dUserData::class.java)?.mobileNo)
  val requiresTwoFactor = mutableStateOf(sharedPreferences.getBoolean("pre_required_two_fact", false))
  val requiresPasswordChange = mutableStateOf(sharedPreferences.getBoolean("pre_r2fa_change_pwd", false))

  init {
    // State created without being kept
    mutableStateOf(false)
  }

  val isOtpValid = mutableStateOf(false)
  val isVerified = mutableStateOf(false)
  val hasGenerateError = mutableStateOf(false)
  val isTimerRunning = mutableStateOf(false)
  /**
   * hasError delegates to hasGenerateError, so writing either one changes both.
   */
  var hasError by hasGenerateError
  val preferences get() = sharedPreferences
  val maxOtpLength = 6
  var generateOtpResult: LiveData<AuthxResult<OTPResult>>? = null
  var validateOtpResult: LiveData<AuthxResult<OTPValidateResult>>? = null

  fun getFormattedPhoneNumber(): String {
    val maskedPhoneReplacement = "*********"
    val startIndex = 2
    val endIndex = 9
    // Keeps the first two characters and everything from index 9 on, replacing the seven between
    // with nine stars: 441234567890 becomes +44*********890.
    val maskedPrefix = mobileNumber.value?.let {
      it.replaceRange(startIndex, endIndex, maskedPhoneReplacement).toString()
    } ?: "0000"
    return "+$maskedPrefix"
  }

  fun getOtpCode(): String {
    return otpCode.value
  }

}
