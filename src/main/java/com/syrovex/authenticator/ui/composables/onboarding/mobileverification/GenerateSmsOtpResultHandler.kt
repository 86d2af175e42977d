/*
 * Turns each generate-OTP result from the SDK into view model state: success starts the countdown
 * and stores its length in seconds, an error records the failure and shows its message, and other
 * statuses change nothing.
 */
package com.syrovex.authenticator.ui.composables.onboarding.mobileverification

import com.dravetro.authxsdkv2.dto.result.OTPResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

internal class GenerateSmsOtpResultHandler(private val viewModel: MobileVerificationViewModel) : (AuthxResult<OTPResult>) -> Unit {
  override fun invoke(result: AuthxResult<OTPResult>) {
    when (result.status) {
      AuthxResult.Status.SUCCESS -> {
        viewModel.isTimerRunning.value = true
        viewModel.setLoading(false)
        viewModel.expireInSeconds.value = result.data?.expireInSeconds!!
      }
      AuthxResult.Status.ERROR -> {
        viewModel.hasGenerateError.value = true
        viewModel.setLoading(false)
        viewModel.setErrorVisible(true)
        viewModel.setErrorMessage(result.error?.errorMessage.toString())
        // A missing error code is stored as an empty string.
        viewModel.errorCode.value = result.error?.errorCode?:""
      }
      else -> {

      }
    }
  }
}
