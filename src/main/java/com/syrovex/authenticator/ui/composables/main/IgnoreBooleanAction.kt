/*
 * Shared no-op Boolean callback; every value passed in is discarded.
 */
package com.syrovex.authenticator.ui.composables.main

class IgnoreBooleanAction private constructor(): (Boolean) -> Unit{
    companion object{ val instance = IgnoreBooleanAction() }
    override fun invoke(value: Boolean) {}
}
