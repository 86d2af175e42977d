// Stand-in for Firebase Cloud Messaging delivery under Robolectric: hands the FCM data of a push
// (AuthServer.createPush / AuthServer.pushes) to the app's PushNotificationService as the
// RemoteMessage Firebase would deliver. initFirebase() sets up the default FirebaseApp, as the
// device's FirebaseInitProvider does at app start from google-services values: every HTTP call
// logs to Firebase Analytics (LoggingInterceptor), which throws without it. AuthServer.start()
// calls it.
package stubs

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.RemoteMessage
import com.syrovex.authenticator.controllers.PushNotificationService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

object FirebaseDelivery {

    fun initFirebase() {
        val context = RuntimeEnvironment.getApplication()
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("stand-in")
                    .setProjectId("stand-in")
                    .build()
            )
        }
    }

    fun deliver(data: Map<String, String>) {
        val message = RemoteMessage.Builder("x@fcm").setData(data).build()
        Robolectric.buildService(PushNotificationService::class.java).create().get().onMessageReceived(message)
        ShadowLooper.idleMainLooper()
    }
}
