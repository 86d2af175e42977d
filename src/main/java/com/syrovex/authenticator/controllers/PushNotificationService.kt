/*
 * Passes Firebase Cloud Messaging callbacks straight to the AuthxSDK singleton, handing over
 * incoming messages and refreshed registration tokens unchanged.
 */
package com.syrovex.authenticator.controllers

import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushNotificationService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AuthxSDK.getInstance().onNotification(remoteMessage)
    }

    /**
     * Firebase calls this when it issues a new token, so the SDK always gets the current one.
     */
    override fun onNewToken(token: String) {
        AuthxSDK.getInstance().updateFMCToken(token)
    }

}
