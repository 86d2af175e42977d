/*
 * Composable body that renders MainScreen over the whole screen and passes it the activity's
 * sharePref.
 */
package com.syrovex.authenticator.ui.composables.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import unnamed.MainScreen

class SharedPrefsContent(private val activity: MainActivity):@Composable () -> Unit {
    @Composable
    override fun invoke() {
        MainScreen(Modifier.fillMaxSize(), activity.sharePref)
    }
}
