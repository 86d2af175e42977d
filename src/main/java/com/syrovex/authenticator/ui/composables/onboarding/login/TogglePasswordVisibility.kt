package com.syrovex.authenticator.ui.composables.onboarding.login

/**
 * Returns a callback that flips the view model's password visibility flag on each call.
 */
internal fun togglePasswordVisibility(viewModel: LoginViewModel): () -> Unit {
  return {
    viewModel.passwordVisible.value = !viewModel.passwordVisible.value
  }
}
