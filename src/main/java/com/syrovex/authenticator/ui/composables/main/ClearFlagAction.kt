/*
 * Hides the pre-token dialog by clearing the view model's flag.
 */
package com.syrovex.authenticator.ui.composables.main

class ClearFlagAction(private val activity: MainActivity): () -> Unit {
    override fun invoke() {
        activity.viewModel.showPreTokenDialog.value = false
    }
}
