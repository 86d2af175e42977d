/*
 * Sends the entered code to the SDK for checking and routes each result update to
 * ValidateSmsOtpResultHandler.
 */
package com.syrovex.authenticator.ui.composables.onboarding.mobileverification

import com.dravetro.authxsdkv2.sdk.AuthxSDK

suspend fun MobileVerificationViewModel.validateSmsOtp() {
  val sdk = AuthxSDK.getInstance()
  validateOtpResult = sdk.validateSMSOTP(otpCode.value)

  val observer = ValidateSmsOtpResultHandler(this)
  validateOtpResult?.observeForever(observer)
}
