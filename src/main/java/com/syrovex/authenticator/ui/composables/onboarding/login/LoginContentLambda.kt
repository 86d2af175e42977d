package com.syrovex.authenticator.ui.composables.onboarding.login

import unnamed.Yl
import unnamed.dG
import unnamed.hR
import unnamed.sF

internal fun loginContentLambda(content:dG): (Yl, Int) -> Unit {
  return { composer: Yl, changed: Int ->
    // Skip when the composer reports nothing changed
    if ((changed and 11) == 2 && composer.z()) {
      composer.e()
    } else {
      sF.a(
        content,
        null,
        androidx.compose.foundation.layout.d.m(hR.a.a, 25f),
        0L,
        composer,
        432,
        8
      )
    }
    Unit
  }
}
