/*
 * Subscribes to the AuthX SDK's action callback when run as a coroutine body, and turns each "2FA"
 * action into shared state. The handler stores title and content in the TokenState singleton. It
 * then either raises the view model's pre-token dialog flag or sets remainingMillis, expireTime
 * and authInProgress, and TokenCountdownTimer reads remainingMillis on each tick. A timed-out
 * action only shows a toast.
 */
package com.syrovex.authenticator.ui.composables.main

import android.widget.Toast
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.utile.ext.differentFromCurrentAll
import com.syrovex.authenticator.R
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope

class ActionListenerCoroutine(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AuthxSDK.getInstance().onReceivedAction(AuthActionHandler(activity))
    }

    class AuthActionHandler(private val activity: MainActivity):  (String, String, String, Boolean, Long?, Boolean) -> Unit{
        override fun invoke(action: String, title: String, content: String, isCloseable: Boolean, validTo: Long?, isTimeout: Boolean) {
            // Any other action string is ignored.
            if(action.equals("2FA")){
                if(isTimeout){
                    Toast.makeText(activity, activity.getString(R.string.your_authentication_time_out), Toast.LENGTH_LONG).show()
                } else {
                    // Title and content are stored even when validTo is null; in that case nothing
                    // else changes.
                    val state = TokenState.holder.instance
                    state.title = title
                    state.content= content
                    if(validTo != null) {
                        val remainingTimeCheck = validTo.differentFromCurrentAll()
                        val progressDialogCheck = state.authInProgress
                        // Only a result below -18000 reaches the dialog logic; anything else,
                        // including exactly -18000, just toasts the timeout message.
                        if (remainingTimeCheck < -18000L) {
                            val lastTokenExpired = activity.viewModel.preferences.getLong("pre_token_expired", 0L).differentFromCurrentAll()
                            val dialogShowing = activity.viewModel.showPreTokenDialog
                            // The dialog is raised only for a closeable action whose stored
                            // pre_token_expired value, default 0, gives a non-negative result from
                            // the same extension.
                            if (lastTokenExpired >= 0L && isCloseable) {
                                dialogShowing.value = true
                            } else {
                                dialogShowing.value = false
                                // The magnitude is stored, so a result of -60000 posts 60000.
                                state.remainingMillis.postValue(abs(remainingTimeCheck))
                                state.expireTime= validTo
                                progressDialogCheck.postValue(isCloseable)
                            }
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.your_authentication_time_out), Toast.LENGTH_LONG).show()
                        }
                        // Runs after either branch, so a non-closeable action always ends with
                        // false as the last posted authInProgress value.
                        if (!isCloseable)
                            progressDialogCheck.postValue(false)
                    }
                }
            }
        }
    }
}
