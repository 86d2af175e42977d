package com.syrovex.authenticator.ui.composables.onboarding.mobileverification

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.dravetro.authxsdkv2.dto.result.OTPResult
import com.dravetro.authxsdkv2.dto.result.OTPValidateResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.syrovex.authenticator.ui.composables.base.BaseViewModel
import unnamed.C3
import unnamed.Y90
import unnamed.r90
import unnamed.sc0

class MobileVerificationViewModel(val sharedPreferences: SharedPreferences) :
  BaseViewModel() {
  val phoneNumber = Y90.M("", C3.a0)
  val expireInSeconds = Y90.M(0, C3.a0)
  val maskedPhoneNumber = Y90.M(r90.c(sharedPreferences, ""), C3.a0)
  val requiresTwoFactor = Y90.M(sharedPreferences.getBoolean("pre_required_two_fact", false), C3.a0)
  val savedFlag = Y90.M(sharedPreferences.getBoolean("", false), C3.a0)

  init {
    // State created without being kept
    Y90.M(false, C3.a0)
  }

  val isOtpValid = Y90.M(false, C3.a0)
  val isVerified = Y90.M(false, C3.a0)
  val hasGenerateError = Y90.M(false, C3.a0)
  val isLoading = Y90.M(false, C3.a0)
  val maxOtpLength = 6
  var generateOtpResult: LiveData<AuthxResult<OTPResult>>? = null
  var validateOtpResult: LiveData<AuthxResult<OTPValidateResult>>? = null

  fun getFormattedPhoneNumber(): String {
    val maskedPhoneReplacement = "*********"
    val startIndex = 2
    val endIndex = 9
    val maskedPrefix = (maskedPhoneNumber.value as String?)?.let {
      sc0.R(it, startIndex, endIndex, maskedPhoneReplacement).toString()
    } ?: "0000"
    return "+$maskedPrefix"
  }

  fun getPhoneNumber(): String {
    return phoneNumber.value as String
  }

}
