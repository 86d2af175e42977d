package com.syrovex.authenticator.ui.composables.onboarding.login

import androidx.compose.foundation.relocation.BringIntoViewRequester

class LoginScreenSuspendAction(private val action: BringIntoViewRequester) {
  suspend fun invoke() {
    action.bringIntoView(null)
  }
}
