/*
 * Drives push-based two-factor requests end to end under Robolectric. Each test creates a request
 * on the AuthServer, hands its data to FirebaseDelivery as a push, and then checks how the app's
 * dialog, toasts, alarms and notifications react. Every test starts from the SignedInApp that
 * setUp builds and tearDown closes. answer only works after arrives: it clicks a button on the
 * dialog that arrives waited for, runs the BiometricActivity that the click starts through its
 * lifecycle, and feeds that activity's result back to the app. It then waits for the toast that
 * reports the outcome.
 */
package com.syrovex.authenticator.jobs

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.SharedPreferences
import android.content.Intent
import com.dravetro.authxsdkv2.view.biometric.BiometricActivity
import com.syrovex.authenticator.AppScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.AuthServer
import stubs.FingerprintPrompt
import stubs.FirebaseDelivery

/**
 * A 2FA request created on the stand-in server reaches the signed-in app as a push: approved or
 * rejected through the dialog and BiometricActivity, or left alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FingerprintPrompt::class])
class PushJobsTest {

    /**
     * start runs when the test class is constructed, and JUnit builds a new instance for each test
     * method, so each test gets its own server.
     */
    private val server = AuthServer().start()
    private lateinit var app: SignedInApp

    @Before
    fun setUp() {
        app = SignedInApp(server)
    }

    @After
    fun tearDown() = app.close()

    /** Creates a 2FA request on the server and delivers its push; the app's dialog shows it. */
    private fun arrives(seconds: Int = server.pushSeconds): AuthServer.Push {
        // The returned map carries the request's fields, read here as Title, Key and Message.
        // seconds is passed to the server as the request's lifetime.
        val data = server.createPush("ann", seconds = seconds)
        FirebaseDelivery.deliver(data)
        // This returns only once the title is on screen, so a caller can click the dialog's
        // buttons straight away.
        app.waitFor { data["Title"] in AppScreen.texts() }
        // The server's record is looked up by the push's Key. getValue throws if the server holds
        // no pending entry under that key.
        return server.pending.getValue(data["Key"]!!)
    }

    /** Clicks a dialog button, runs the BiometricActivity it starts and hands its result back. */
    private fun answer(button: String, prompt: () -> Unit = {}) {
        AppScreen.click(button)
        // The click starts BiometricActivity for a result. The shadow only records that start, so
        // the activity is built by hand from the same intent.
        val started = shadowOf(app.activity).nextStartedActivityForResult
        val controller = Robolectric.buildActivity(BiometricActivity::class.java, started.intent).setup()
        val biometric = controller.get()
        // This runs after setup, so a prompt that the activity shows while starting can be
        // answered. The default does nothing and leaves the outcome to the activity.
        prompt()
        // The activity sets its result code and intent before it finishes, so both can be read
        // once isFinishing is true.
        app.waitFor { biometric.isFinishing }
        controller.pause().stop().destroy()
        // The result is delivered to the app's activity as the system would deliver it. A null
        // result intent is replaced by an empty one.
        shadowOf(app.activity).receiveResult(started.intent, shadowOf(biometric).resultCode, shadowOf(biometric).resultIntent ?: Intent())
        // The app reports the outcome with a toast, so waiting for it keeps the status checks that
        // follow from running before the server has been told.
        app.waitFor { ShadowToast.getLatestToast() != null }
    }

    @Test
    fun approvedThroughTheBiometricPrompt() {
        val push = arrives()
        val texts = AppScreen.texts()
        // The countdown must read somewhere from 01:00 to 02:59 under the server's default
        // lifetime, and the request's message must also be on screen.
        assertTrue(texts.toString(), push.data["Message"] in texts && texts.any { it.matches(Regex("0[12]:\\d\\d")) })
        answer("Authenticate") { FingerprintPrompt.succeed() }
        assertEquals(AuthServer.Status.APPROVED, push.status)
        assertEquals("Authentication Success.", ShadowToast.getTextOfLatestToast())
        // The expiry alarm goes with the approved request.
        assertNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
    }

    @Test
    fun rejected() {
        val push = arrives()
        answer("Reject")
        assertEquals(AuthServer.Status.REJECTED, push.status)
    }

    @Test
    fun leftAloneInTheForegroundTheDialogClosesWhenItsTimeRunsOut() {
        // A 20-second lifetime lets the dialog appear and then close within the 25-second wait
        // below.
        val push = arrives(seconds = 20)
        app.waitFor(seconds = 25) { push.data["Title"] !in AppScreen.texts() }
        // The alarm set for the expiry goes off and clears the request.
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))
        // The shadow alarm manager only records alarms, so the test fires the next scheduled one
        // itself and idles the main looper to run what it triggers.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        ShadowLooper.idleMainLooper()
        // The stored request under the app's preferences is removed, while the server still lists
        // the request as pending, so expiry sends no answer to the server.
        assertFalse(GlobalContext.get().get<SharedPreferences>(named("app")).contains("pre_auth_received"))
        assertEquals(AuthServer.Status.PENDING, push.status)
    }

    @Test
    fun arrivingWithTooLittleTimeLeftItIsSaidToHaveTimedOut() {
        // With only 10 seconds to live, the request is reported as timed out by a toast and no
        // dialog is shown.
        val data = server.createPush("ann", seconds = 10)
        FirebaseDelivery.deliver(data)
        app.waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("Your authentication request has timed out", ShadowToast.getTextOfLatestToast())
        assertFalse(data["Title"] in AppScreen.texts())
    }

    @Test
    fun arrivingInTheBackgroundItIsShownWhenTheUserReturns() {
        // While the app is in the background the push is not shown. Bringing the app to the
        // foreground makes it show the dialog.
        app.background()
        val data = server.createPush("ann")
        FirebaseDelivery.deliver(data)
        app.foreground()
        app.waitFor { data["Title"] in AppScreen.texts() }
    }

    @Test
    fun inTheBackgroundANotificationIsPostedAndLeftAloneItTimesOut() {
        app.background()
        val data = server.createPush("ann", seconds = 2)
        FirebaseDelivery.deliver(data)
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // The notification posted with id 1024 carries the request's title.
        assertEquals(data["Title"], shadowOf(shadowOf(manager).getNotification(1024)).contentTitle)

        // Real time runs past the 2-second lifetime, so the request has already expired when the
        // app returns to the foreground.
        Thread.sleep(2500)
        app.foreground()
        app.waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("Your authentication request has timed out", ShadowToast.getTextOfLatestToast())
    }
}
