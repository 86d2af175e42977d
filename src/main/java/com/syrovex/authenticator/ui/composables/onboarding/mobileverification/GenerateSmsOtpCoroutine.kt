/*
 * Requests an SMS one-time code from the SDK and routes each result update to
 * GenerateSmsOtpResultHandler.
 */
package com.syrovex.authenticator.ui.composables.onboarding.mobileverification

import com.dravetro.authxsdkv2.sdk.AuthxSDK

suspend fun MobileVerificationViewModel.generateSmsOtp() {
  val sdk = AuthxSDK.getInstance()
  generateOtpResult = sdk.generateSMSOTP()

  val observer = GenerateSmsOtpResultHandler(this)
  generateOtpResult?.observeForever(observer)
}
