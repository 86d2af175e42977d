/*
 * Renders dialogObject.negativeText in AccentColor, sized with scaledSp(14), as the label of
 * confirmDialog's negative text button inside a Row.
 */
package com.syrovex.authenticator.ui.composables.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import unnamed.AccentColor
import unnamed.DialogData
import unnamed.scaledSp

@Composable
fun RowScope.TextButtonContent(dialogObject: DialogData) {
    Text(text =dialogObject.negativeText, color = AccentColor, fontSize = scaledSp(14))
}
