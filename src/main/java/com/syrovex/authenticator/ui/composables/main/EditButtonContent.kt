package com.syrovex.authenticator.ui.composables.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import unnamed.DialogData

/**
 * Content of the edit button: the positive label.
 */
fun EditButtonContent(dialogObject: DialogData): @Composable RowScope.() -> Unit = {
    ButtonContent(dialogObject)
}
