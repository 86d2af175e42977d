package com.syrovex.authenticator.ui.composables.onboarding.login

import unnamed.Kd

class LoginScreenSuspendAction(private val action: Kd) {
  suspend fun invoke() {
    action.a(null)
  }
}
