/*
 * Composable body that draws a full-screen Surface in the Material theme's background colour, with
 * a new SharedPrefsContent for the same activity as its content.
 */
package com.syrovex.authenticator.ui.composables.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class SurfaceContent(private val activity: MainActivity):@Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface( modifier = Modifier.fillMaxSize(), color =  MaterialTheme.colors.background, content = { SharedPrefsContent(activity)() })
    }
}
