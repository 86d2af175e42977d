package com.syrovex.authenticator.ui.composables.main

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/**
 * The activity's dialogs: the pre-token dialog of a push that arrives after the session expired,
 * and the result dialog of an authentication the server refused.
 */
class MainViewModel(val preferences: SharedPreferences) : ViewModel() {
    val showPreTokenDialog = mutableStateOf(false)
    val showResultDialog = mutableStateOf(false)
}
