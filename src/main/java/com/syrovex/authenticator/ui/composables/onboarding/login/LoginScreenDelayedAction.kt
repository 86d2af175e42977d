package com.syrovex.authenticator.ui.composables.onboarding.login

import unnamed.Kd

class LoginScreenDelayedAction(private val action: Kd) {
  suspend fun invoke() {
    action.a(null)
  }
}
