/*
 * Works like AuthenticateAction, but passes true and a null expiry to userAuthenticateCompose. It
 * then hides the auth dialog and sets authInProgress to false.
 */
package com.syrovex.authenticator.ui.composables.main

import android.content.Context
import android.content.Intent
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import androidx.activity.result.ActivityResultLauncher

class AuthenticateWithoutExpiryAction(private val context:Context, private val launcher: ActivityResultLauncher<Intent>, private val activity: MainActivity): () -> Unit{
    override fun invoke() {
        AuthxSDK.getInstance().userAuthenticateCompose(context, true, null, launcher)
        activity.showAuthDialog.value = false
        TokenState.holder.instance.authInProgress.value = false
    }
}
