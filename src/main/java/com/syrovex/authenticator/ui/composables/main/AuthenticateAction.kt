/*
 * Starts SDK user authentication with the expiry that the 2FA handler stored in TokenState and
 * with the caller's launcher. It then hides the activity's auth dialog and sets authInProgress to
 * false.
 */
package com.syrovex.authenticator.ui.composables.main

import android.content.Context
import android.content.Intent
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import androidx.activity.result.ActivityResultLauncher

class AuthenticateAction(private val context:Context, private val launcher: ActivityResultLauncher<Intent>, private val activity: MainActivity): () -> Unit{
    override fun invoke() {
        AuthxSDK.getInstance().userAuthenticateCompose(context, false,  TokenState.holder.instance.expireTime, launcher)
        activity.showAuthDialog.value = false
        TokenState.holder.instance.authInProgress.value = false
    }
}
