package com.syrovex.authenticator.ui.composables.onboarding.login

/**
 * Returns a click callback that moves the login flow to the USERKEY step.
 */
internal fun selectUserKeyLogin(viewModel: LoginViewModel): () -> Unit {
  return {
    viewModel.navigateTo(LoginViewModel.Step.USERKEY)
  }
}
