/*
 * Clears the pre-token dialog flag, then finishes and relaunches the activity with its current
 * intent.
 */
package com.syrovex.authenticator.ui.composables.main

class RestartActivityAction(private val activity: MainActivity): () -> Unit {
    override fun invoke() {
        activity.viewModel.showPreTokenDialog.value = false
        activity.apply { finish()
        startActivity(intent)}
    }
}
