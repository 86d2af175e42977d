package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Color

/**
 * The push channel ":fcm_authx": high importance, vibration, red lights, shown on the lock screen.
 */
object NotificationChannels {
    fun create(): NotificationChannel =
        NotificationChannel(":fcm_authx", "Authentication", NotificationManager.IMPORTANCE_HIGH)

    fun configure(channel: NotificationChannel) {
        channel.enableVibration(true)
    }

    fun configureAlerts(channel: NotificationChannel) {
        channel.enableLights(true)
        channel.lightColor = Color.RED
    }
}

object ChannelOptions {
    fun applyTo(channel: NotificationChannel) {
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }
}

/** The notifier the push handler creates once. */
class Notice {
    companion object {
        @JvmField
        var instance: Notice? = null
    }
}
