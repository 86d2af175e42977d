/*
 * Builds a composable lambda that draws the given vector as a 25 dp icon with no content
 * description, so accessibility services treat it as decorative.
 */
package com.syrovex.authenticator.ui.composables.onboarding.login

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

internal fun passwordToggleIcon(content: ImageVector): @Composable () -> Unit {
  return {
    Icon(
      content,
      null,
      Modifier.size(25.dp)
    )
  }
}
