/*
 * Returns a callback that forwards each AuthxError's message text to the view model.
 */
package com.syrovex.authenticator.ui.composables.onboarding.login

import com.dravetro.authxsdkv2.dto.AuthxError

internal fun loginErrorHandler(viewModel: LoginViewModel): (AuthxError) -> Unit {
  return {
    viewModel.setErrorMessage(it.errorMessage.toString())
  }
}
