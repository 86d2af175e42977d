package com.syrovex.authenticator.ui.composables.main

// Dismiss callback that ignores its argument
object BooleanSink : (Boolean) -> Unit {
    /**
     * Does nothing, so dismissing the dialog triggers no action.
     */
    override fun invoke(value: Boolean) {
    }
}
