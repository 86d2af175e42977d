/*
 * Routes incoming push messages by their data payload. A payload with an AccessToken key opens the
 * biometric screen with that token; any other payload is read as ExtraTags and handled by its
 * type. A 2FA request schedules a timeout alarm and records itself in the "app" preferences. It
 * then goes to the SDK's onAction callback if the app is running, and otherwise becomes a
 * notification whose tap opens the configured activity. clearPendingAuth and onAuthenticated undo
 * that state. They remove both preference keys and notification 1024, and onAuthenticated also
 * cancels the alarm.
 */
package unnamed

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat

import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.data.source.remote.fcm.TimeOutReceiver
import com.dravetro.authxsdkv2.data.source.remote.model.fcm.ExtraTags
import com.dravetro.authxsdkv2.data.source.remote.model.response.Token
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.sdk.SdkContext
import com.dravetro.authxsdkv2.utile.CommonUtils
import com.dravetro.authxsdkv2.utile.ext.toDateFromDateTime
import com.dravetro.authxsdkv2.utile.ext.toJsonString
import com.dravetro.authxsdkv2.view.biometric.BiometricActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

import java.security.SecureRandom

import org.json.JSONObject
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent

internal class FcmNotificationHandler(
    val context: Context,
) : MessageRouter {
    /**
     * Resolved lazily from Koin under the qualifier "app"; route writes the pending 2FA flag and
     * payload here, and dispatchAuthAction and clearPendingAuth read or remove them.
     */
    val preferences: Lazy<SharedPreferences> =
        KoinJavaComponent.inject(SharedPreferences::class.java, named("app"))

    /**
     * Any failure ends routing silently: an empty or unparsable payload, or an exception in any
     * branch, returns without notifying anyone.
     */
    override fun route(message: RemoteMessage) {
        val data: JSONObject = try {
            val messageData = message.data
            // Messages with no data map are dropped before parsing, even if they carry a
            // notification block.
            if (messageData.isEmpty()) return
            JSONObject(message.data)
        } catch (_: Exception) {
            return
        }

        val isAccessToken = try {
            data.has("AccessToken")
        } catch (_: Exception) {
            return
        }

        try {
            when (isAccessToken) {
                true -> {
                    // The whole payload is mapped onto Token, and something is launched only when
                    // accessToken is non-null.
                    val model = Gson().fromJson(data.toString(), Token::class.java)

                    model.accessToken?.let {
                        val intent =
                            Intent(context, BiometricActivity::class.java).apply {
                                // CLEAR_TOP reuses an existing BiometricActivity instead of
                                // stacking a new one, and the token travels as JSON in
                                // FCM_ACCESS_TOKEN.
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                putExtra("FCM_ACCESS_TOKEN", model.toJsonString())
                            }
                        // From Android 12 (API 31) every PendingIntent must declare its
                        // mutability; older versions get FLAG_UPDATE_CURRENT instead.
                        val flag =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                                PendingIntent.FLAG_MUTABLE
                            else PendingIntent.FLAG_UPDATE_CURRENT
                        // A random request code keeps each PendingIntent distinct so none replaces
                        // an earlier one, and send() starts the activity at once rather than
                        // waiting for a tap.
                        val pendingIntent: PendingIntent =
                            PendingIntent.getActivity(
                                context,
                                SecureRandom().nextInt(),
                                intent,
                                flag
                            )
                        pendingIntent.send()
                    }
                }
                else -> {
                    // A payload without a type is shown as a plain notification, using the
                    // message's notification block if it has one and the default alert texts
                    // otherwise.
                    val extraTagType: ExtraTags = Gson().fromJson(data.toString(), ExtraTags::class.java)
                    if (extraTagType.type == null) {
                        showPushNotification(message, null, null)
                        return
                    }

                    // Type values other than Reg, 2FA and DeReg match no branch and do nothing.
                    when (extraTagType.type) {
                        "Reg" -> {
                            extraTagType.key?.let {
                                // TokenStore is created on first use, and the key from the payload
                                // overwrites any earlier key.
                                TokenStore.instance = TokenStore.instance ?: TokenStore()

                                TokenStore.instance?.key = it }

                            val intent =
                                Intent(context, BiometricActivity::class.java).apply {
                                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    // Reg passes the raw JSON payload on, not the re-serialized
                                    // tags.
                                    putExtra("FCM_EXTRAS_DATA", data.toString())
                                }
                            run {

                                val flag =
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                                val pendingIntent: PendingIntent =
                                    PendingIntent.getActivity(
                                        context,
                                        SecureRandom().nextInt(),
                                        intent,
                                        flag
                                    )
                                pendingIntent.send()
                            }
                        }
                        "2FA" -> {
                            try {
                                val scheduledTime: Long = try {
                                    scheduleTimeout(extraTagType)
                                } catch (_: Exception) {
                                    return
                                }

                                extraTagType.key?.let {
                                    TokenStore.instance = TokenStore.instance ?: TokenStore()
                                    TokenStore.instance?.key = it
                                }

                                // The alarm time is stored on the tags so the serialized extras,
                                // and the preference copy, carry the same expiry.
                                extraTagType.expiredDateTimeLong = scheduledTime
                                // The target activity class is looked up by name at runtime. An
                                // unknown name throws and is caught below, after the alarm has
                                // already been scheduled.
                                val activityClass = Class.forName(SdkContext.getInstance().getActivityName())
                                val extrasJson = extraTagType.toJsonString()
                                val intent =
                                    Intent(context, activityClass).apply {
                                        action = "ACTION_SHOW_ALERT"
                                        putExtra("ENROLLMENT_TYPE_DATA", 2000)
                                        putExtra("LANKA_SIGN_FCM_IS_FOREGROUND", true)
                                        putExtra("FCM_EXTRAS_DATA", extrasJson)
                                    }

                                // These keys are written before dispatch, because
                                // dispatchAuthAction fires onAction only when pre_auth_received is
                                // true.
                                PreferenceStore.write(preferences.value, "pre_auth_received", true)
                                PreferenceStore.write(preferences.value, "pre_auth_extra_data", extrasJson)

                                val flag =
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                                val fullScreenPendingIntent: PendingIntent =
                                    PendingIntent.getActivity(
                                        context,
                                        SecureRandom().nextInt(),
                                        intent,
                                        flag
                                    )

                                // A running app gets the request through onAction; otherwise a
                                // notification is posted whose tap opens the activity.
                                if (AuthxSDK.getInstance().isAppRunning()) {
                                    dispatchAuthAction(message, extraTagType, scheduledTime)
                                } else {
                                    showPushNotification(message, extraTagType, fullScreenPendingIntent)
                                }
                            } catch (_: Exception) {
                            }
                        }
                        "DeReg" -> {

                                // DeReg optionally notifies the user and then kills the app's own
                                // process, so nothing runs after this branch.
                                if (extraTagType.isNotifyUser) {
                                    showPushNotification(message, extraTagType, null)
                                }
                            android.os.Process.killProcess(android.os.Process.myPid())
                        }
                    }
                }
            }
        } catch (_: Exception) {
            return
        }
    }


    /**
     * Schedules the 2FA timeout alarm and returns its wall-clock time in epoch milliseconds. A
     * missing expiry, or one that parses to null, falls back to
     * CommonUtils.minAfterCurrentTime(2). Any exception returns that fallback, possibly without an
     * alarm having been set.
     */
    fun scheduleTimeout(extraTags: ExtraTags): Long {
        try {
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val time: Long = extraTags.expiredDateTime?.toDateFromDateTime(
                "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )?.time ?: CommonUtils.minAfterCurrentTime(2)
            val alarmIntent = Intent(context, TimeOutReceiver::class.java).apply {
                // The action defaults to 2FA, and onAuthenticated rebuilds the intent with action
                // 2FA, so only 2FA alarms are cancelled there.
                action = extraTags.type ?: "2FA"
                putExtra("extra_key_type", extraTags.key)
            }

            // Together, the fixed request code 4350 and FLAG_UPDATE_CURRENT make a new request
            // replace the earlier alarm instead of adding a second one.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                4350,
                alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Fires at the exact wall-clock time, waking the device even in Doze idle; where exact
            // alarms are not allowed (Android 12+ without that permission), as near to it as allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent)
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    time,
                    pendingIntent
                )
            }
            return time
        } catch (_: Exception) {
            return CommonUtils.minAfterCurrentTime(2)
        }
    }

    /**
     * Forgets the pending 2FA request: clears both preference keys, sends onAction an empty 2FA
     * event with false flags, and removes notification 1024.
     */
    override fun clearPendingAuth() {
        preferences.value.edit().remove("pre_auth_received").apply()
        preferences.value.edit().remove("pre_auth_extra_data").apply()
        
        val action = AuthxSDK.getInstance().onAction
        action?.invoke("2FA", "", "", false, null, false)
        
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(1024)
    }

    /**
     * Runs after a successful authentication: clears the pending state, then cancels the timeout
     * alarm, and swallows any exception.
     */
    override fun onAuthenticated() {
        try {
            clearPendingAuth()
            val alarmIntent = Intent(
                context,
                TimeOutReceiver::class.java
            ).apply { action = "2FA" }
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // Same target, action and request code as in scheduleTimeout; PendingIntent matching
            // ignores extras, so this finds the scheduled alarm.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                4350,
                alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            alarmManager.cancel(pendingIntent)
        } catch (_: Exception) {
        }
    }

    /**
     * Title and body come from the message's notification block when present and from the tags
     * otherwise, and null texts are sent as empty strings.
     */
    fun dispatchAuthAction(message: RemoteMessage, freshTag: ExtraTags, time: Long) {
        val defaultAppMessage = AppMessages.AUTHENTICATION_REQUIRED_ALERT.get()
        defaultAppMessage.title
        defaultAppMessage.message
        val title: String?
        val body: String?
        if (message.notification != null) {
            title = message.notification!!.title
            body = message.notification!!.body
        } else {
            title = freshTag.title
            body = freshTag.message
        }

        // Fires only when route has already stored the pending flag, so the callback never runs
        // for a request that was cleared.
        val isPreAuthReceived = preferences.value.getBoolean("pre_auth_received", false)
        if (isPreAuthReceived) {
            AuthxSDK.getInstance().onAction?.invoke("2FA", title ?: "", body ?: "", true, time, false)
        }
    }

    /**
     * Posts the alert under the fixed id 1024, replacing any earlier one. Texts come from the
     * notification block, else from the tags, else from the default push alert.
     */
    fun showPushNotification(message: RemoteMessage, freshTag: ExtraTags?, fullScreenPendingIntent: PendingIntent?) {
        val defaultAppMessage = AppMessages.AUTHENTICATION_REQUIRED_PUSH_ALERT.get()
        var title: String? = defaultAppMessage.title
        var body: String? = defaultAppMessage.message

        message.notification?.let {
            title = it.title
            body = it.body
        } ?: freshTag?.let {
            title = it.title
            body = it.message
        }

        Notice.instance = Notice.instance ?: Notice()
        // Notification channels exist only from Android 8 (API 26), and creating an existing
        // channel again does not change its vibration or light settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannels.create()
            channel.vibrationPattern = longArrayOf(0, 500, 200, 500)
            NotificationChannels.configure(channel)
            ChannelOptions.applyTo(channel)
            NotificationChannels.configureAlerts(channel)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
        Notice.instance = Notice.instance ?: Notice()

        // From Android 8 the notification shows only if a channel with id ":fcm_authx" exists.
        // Priority, lights and vibration set here take effect only on older versions.
        val builder = NotificationCompat.Builder(context, ":fcm_authx")
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setLights(Color.RED, 1000, 1000)
            .setVibrate(longArrayOf(0, 500, 200, 500))
            .setSmallIcon(com.syrovex.authenticator.R.drawable.ic_notification)
        // Without a content intent, a tap only dismisses the notification through auto-cancel.
        fullScreenPendingIntent?.let {
            builder.setContentIntent(it)
        }

        val notification = builder.build()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(1024, notification)
    }
}
