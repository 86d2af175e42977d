/*
 * Broadcast receiver that ends a pending two-factor request when its timeout fires. On an intent
 * with the action "2FA", it compares the intent's key extra with the process ID held in the
 * TokenStore singleton. Only when the two match does it clear that ID and tell the MessageRouter
 * to drop the pending auth, so a timeout left over from an older request is ignored.
 */
package com.dravetro.authxsdkv2.data.source.remote.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dravetro.authxsdkv2.data.source.remote.config.ConstantList

import org.koin.java.KoinJavaComponent
import unnamed.MessageRouter
import unnamed.TokenStore

internal class TimeOutReceiver() : BroadcastReceiver() {

    // Lazily resolved handler that is told when the pending 2FA request times out
    @JvmField
    val timeoutHandler: Lazy<MessageRouter> = KoinJavaComponent.inject(MessageRouter::class.java)

    override fun onReceive(context: Context, intent: Intent) {

        // Intents with any other action are ignored.
        if (intent.action == "2FA") {

            val key = intent.getStringExtra(ConstantList.EXTRA_KEY_TYPE)


            if (TokenStore.instance == null) {
                TokenStore.instance = TokenStore()
            }
            // Kotlin == is null-safe here, so a missing extra (null) matches a null stored ID and
            // still runs the clearing steps.
            if (TokenStore.instance!!.isProcessId == key) {
                if (TokenStore.instance == null) {
                    TokenStore.instance = TokenStore()
                }
                TokenStore.instance!!.isProcessId = null
                // Using .value resolves the Koin-injected router on the first matching timeout,
                // not when the receiver is created.
                timeoutHandler.value.clearPendingAuth()
            }

        }

    }
}
