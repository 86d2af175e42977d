/*
 * Renders dialogObject.positiveText as a button label inside a Row, sized with scaledSp(14), as
 * confirmDialog's positive button content.
 */
package com.syrovex.authenticator.ui.composables.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import unnamed.DialogData
import unnamed.scaledSp

@Composable
fun RowScope.ButtonContent(dialogObject: DialogData) {
    Text(text =dialogObject.positiveText, fontSize = scaledSp(14))
}
