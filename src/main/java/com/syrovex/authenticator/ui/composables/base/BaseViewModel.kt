/*
 * Holds loading and error state shared by the view models that extend it, as Compose MutableState,
 * so screens recompose whenever subclasses change it through the setters.
 */
package com.syrovex.authenticator.ui.composables.base

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

//This will contain basic utilities and bindings for all the descendant viewmodels
open class BaseViewModel : ViewModel() {

    /**
     * Every field starts empty or false, so no error or loading state shows until a subclass sets
     * one.
     */
    val errorMessage: MutableState<String> = mutableStateOf("")
    val errorCode: MutableState<String> = mutableStateOf("")
    val loading: MutableState<Boolean> = mutableStateOf(false)
    val errorVisible: MutableState<Boolean> = mutableStateOf(false)
    val visibleFlag: MutableState<Boolean> = mutableStateOf(false)

    fun isLoading(): Boolean = loading.value
    fun setErrorMessage(message: String) {
        errorMessage.value = message
    }

    fun setLoading(loading: Boolean) {
        this.loading.value = loading
    }

    fun setErrorVisible(visible: Boolean) {
        errorVisible.value = visible
    }

}
