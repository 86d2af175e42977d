package com.syrovex.authenticator.ui.composables.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import unnamed.DialogData
import unnamed.scaledSp

/**
 * Content of the delete button: the negative label, in the button's content colour.
 */
fun DeleteButtonContent(dialogObject: DialogData): @Composable RowScope.() -> Unit = {
    Text(text = dialogObject.negativeText, fontSize = scaledSp(14))
}
