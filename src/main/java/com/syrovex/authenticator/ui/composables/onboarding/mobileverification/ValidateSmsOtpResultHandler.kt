/*
 * Applies each OTP validation result from the SDK to the view model: success stops loading and
 * records whether the code was accepted, an error stops loading and shows the message and code,
 * and other statuses change nothing.
 */
package com.syrovex.authenticator.ui.composables.onboarding.mobileverification

import com.dravetro.authxsdkv2.dto.result.OTPValidateResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

internal class ValidateSmsOtpResultHandler(private val viewModel: MobileVerificationViewModel) : (AuthxResult<OTPValidateResult>) -> Unit {
  override fun invoke(result: AuthxResult<OTPValidateResult>) {
    when (result.status) {
      AuthxResult.Status.SUCCESS -> {
        viewModel.setLoading(false)
        // A missing data payload counts as not valid.
        viewModel.isOtpValid.value = result.data?.status ?: false
        viewModel.isVerified.value = !(result.data?.status ?: false)
      }
      AuthxResult.Status.ERROR -> {
        viewModel.setLoading(false)
        viewModel.setErrorVisible(true)
        viewModel.setErrorMessage(result.error?.errorMessage.toString())
        viewModel.errorCode.value = result.error?.errorCode?:""
      }
      else -> {

      }
    }
  }
}
