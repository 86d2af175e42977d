/*
 * Covers two flows that end in BiometricActivity: QR authentication of a pending request through
 * the SDK, and enrolment of the device for secure push through the app's screens. Both tests use
 * the SignedInApp built in setUp and closed in tearDown. biometricStarted builds whichever
 * BiometricActivity the app last started for a result, so it must be called right after the action
 * that starts it.
 */
package com.syrovex.authenticator.jobs

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.view.biometric.BiometricActivity
import com.syrovex.authenticator.AppScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.AuthServer
import stubs.FingerprintPrompt
import stubs.FirebaseDelivery

/** QR authentication and the enrolment for secure push, from the signed-in app against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FingerprintPrompt::class])
class QrEnrolJobsTest {

    private val server = AuthServer().start()
    private lateinit var app: SignedInApp

    @Before
    fun setUp() {
        app = SignedInApp(server)
    }

    @After
    fun tearDown() = app.close()

    /** The BiometricActivity the app last started for a result, running. */
    private fun biometricStarted() = Robolectric.buildActivity(
        BiometricActivity::class.java, shadowOf(app.activity).nextStartedActivityForResult.intent
    ).setup()

    @Test
    fun qrAuthenticationApprovesThePendingRequest() {
        // This keeps the server's record of a new pending request, so its status can be read after
        // the approval. Its key is what qrAuthenticateCompose is given below.
        val push = server.pending.getValue(server.createPush("ann")["Key"]!!)
        val codes = mutableListOf<Int>()
        // qrAuthenticateCompose takes a result launcher, so one is registered directly on the
        // activity's result registry under the key qr, and each result code it gets is added to
        // codes.
        val launcher = (app.activity as ComponentActivity).activityResultRegistry
            .register("qr", ActivityResultContracts.StartActivityForResult()) { codes += it.resultCode }
        AuthxSDK.getInstance().qrAuthenticateCompose(app.activity, push.key, launcher)
        val biometric = biometricStarted().get()
        FingerprintPrompt.succeed()
        // The status and result code are read only after the activity finishes, which is when its
        // result has been set.
        app.waitFor { biometric.isFinishing }
        assertEquals(AuthServer.Status.APPROVED, push.status)
        assertEquals(20, shadowOf(biometric).resultCode)
    }

    @Test
    fun enrolmentForSecurePushStoresTheIssuedCertificate() {
        AppScreen.click("Secure Push")
        app.waitFor { "Enroll this device" in AppScreen.texts() }
        AppScreen.click("Enroll this device")
        val controller = biometricStarted()
        // Device verification makes the server send the Reg push; Firebase delivers it.
        app.waitFor { server.pushes.any { it["Type"] == "Reg" } }
        // last is used so that, if several Reg pushes were sent, the newest one is delivered.
        FirebaseDelivery.deliver(server.pushes.last { it["Type"] == "Reg" })
        // Delivering the push starts an activity intent on the application. That intent is handed
        // to the running BiometricActivity as a new intent, and the test then waits for the
        // fingerprint prompt it leads to.
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        app.waitFor { FingerprintPrompt.shown != null }
        FingerprintPrompt.succeed()
        app.waitFor { controller.get().isFinishing }
        assertEquals(20, shadowOf(controller.get()).resultCode)

        // The server's user record must now show PUSH as enrolled and hold the last certificate
        // the server issued.
        val user = server.users.getValue("ann")
        assertEquals(true, user.mfa["PUSH"])
        assertEquals(user.certificate, server.issued.last())
        // The common certificate was fetched once, by the first guarded call, and guarded every later one.
        assertEquals(1, server.log.count { it.first == "api/certificate/common" })
        // After enrolment, validateSecurePush on the device must report authentication as allowed.
        assertTrue(AuthxSDK.getInstance().validateSecurePush().allowedAuthentication.isValid)
    }
}
