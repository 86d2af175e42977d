package unnamed

// Pending: compiles once AuthxSDK, SdkContext and BiometricActivity are in the BUILD LIST; then move
// it to src/test/java/unnamed.
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import com.dravetro.authxsdkv2.data.source.remote.model.fcm.ExtraTags
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushRoutingTest {

    private val context: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var prefs: SharedPreferences
    private lateinit var handler: FcmNotificationHandler

    @Before
    fun setUp() {
        prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE)
        startKoin { modules(module { single(named("app")) { prefs } }) }
        handler = FcmNotificationHandler(context)
        TokenStore.instance = null
    }

    @After
    fun stop() = stopKoin()

    private fun push(vararg data: Pair<String, String>) =
        handler.route(RemoteMessage.Builder("to@fcm").setData(mapOf(*data)).build())

    private fun startedActivity() = shadowOf(context).nextStartedActivity

    @Test
    fun eachPushTypeTakesItsRoute() {
        push("AccessToken" to "tok")
        assertNotNull(startedActivity().getStringExtra("FCM_ACCESS_TOKEN"))

        push("Type" to "Reg", "Key" to "reg-key")
        assertEquals("reg-key", TokenStore.instance!!.key)
        assertNotNull(startedActivity().getStringExtra("FCM_EXTRAS_DATA"))

        AuthxSDK.instance.isAppRunning = false
        push("Type" to "2FA", "Key" to "2fa-key", "Title" to "Sign in?")
        assertTrue(prefs.getBoolean("pre_auth_received", false))
        assertEquals("2fa-key", TokenStore.instance!!.key)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        assertNotNull(notifications.getNotification(1024))
        assertNotNull(shadowOf(context.getSystemService(android.app.AlarmManager::class.java)).nextScheduledAlarm)

        notifications.cancelAll()
        push("Title" to "no type")
        assertNotNull(notifications.getNotification(1024))
    }

    @Test
    fun timeoutClearsThePendingTwoFactor() {
        AuthxSDK.instance.isAppRunning = false
        push("Type" to "2FA", "Key" to "k")
        handler.clearPendingAuth()
        assertFalse(prefs.contains("pre_auth_received"))
        assertFalse(prefs.contains("pre_auth_extra_data"))
        assertNull(shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(1024))
    }

    @Test
    fun expiredTwoFactorIsReportedOnceAsExpired() {
        val tags = ExtraTags().apply { type = "2FA"; expiredDateTimeLong = System.currentTimeMillis() - 1000 }
        prefs.edit().putBoolean("pre_auth_received", true)
            .putString("pre_auth_extra_data", com.google.gson.Gson().toJson(tags)).apply()
        val checker = SecurePushChecker(handler, prefs, prefs, prefs)
        val seen = mutableListOf<Pair<Boolean, Boolean>>()
        repeat(2) { checker.handlePreAuth(PreAuthRequest { t, valid -> seen += valid to (t?.isExpired == true) }) }
        assertEquals(listOf(false to true), seen)
        assertFalse(prefs.getBoolean("pre_auth_received", true))
    }
}
