/*
 * Suspends while the requester scrolls its parents to show the attached element; null asks for its
 * full bounds.
 */
package com.syrovex.authenticator.ui.composables.onboarding.login

import androidx.compose.foundation.relocation.BringIntoViewRequester

class LoginScreenSuspendAction(private val requester: BringIntoViewRequester) {
  suspend fun invoke() {
    requester.bringIntoView(null)
  }
}
