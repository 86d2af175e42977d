/*
 * Drives the settings screens under Robolectric with native graphics, so the test can draw the
 * window and count red pixels to see whether a profile picture is shown. openSettings launches the
 * app on its login screen, logs in and opens Settings, after setUp has reset the install. The
 * picture tests feed a 60x60 image with a red centre into the gallery or camera flow. They then
 * check the server's copy, the stored preference, and red pixels on both Settings and home. The
 * other tests cover the biometric switch, the prompt's allowed authenticators, sign-out and About.
 */
package com.syrovex.authenticator.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.core.view.drawToBitmap
import androidx.fragment.app.FragmentActivity
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.dto.AuthxError
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.utile.biometric.BiometricUtil
import com.syrovex.authenticator.AppScreen
import com.syrovex.authenticator.ui.composables.about.AboutViewModel
import com.syrovex.authenticator.ui.composables.settings.SettingsViewModel
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.AndroidKeyStoreProvider
import stubs.AuthServer
import stubs.Camera
import stubs.FingerprintPrompt

/**
 * Settings (jobs 16-19) from the app's start against the stand-in server: log in, open Settings
 * from home, then change the profile image, switch biometric login, sign out or open About.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [FingerprintPrompt::class, Camera.Capture::class, Camera.Analysis::class, Camera.Provider::class])
class SettingsJobsTest {

    /**
     * Built once per test instance, and shut down in tearDown.
     */
    private val server = AuthServer().start()
    private lateinit var activity: Activity
    /**
     * A getter, so each read asks the current Koin context, which is stopped and made again
     * between tests.
     */
    private val prefs: SharedPreferences get() = GlobalContext.get().get()

    @Before
    fun setUp() = FreshInstall.reset()

    @After
    fun tearDown() {
        server.shutdown()
        stopKoin()
    }

    private fun openSettings() {
        server.addUser("alice", "Secret#123")
        AndroidKeyStoreProvider.install()
        // commit writes synchronously, so the flag is stored before the launch below reads
        // preferences.
        GlobalContext.get().get<SharedPreferences>().edit().putBoolean("aG5iX2lzX3NpZ25lZG91dA==", true).commit()
        activity = AppScreen.launch()
        logInAndOpenSettings()
    }

    private fun logInAndOpenSettings() {
        AppScreen.type("User Name", "alice")
        AppScreen.type("Password", "Secret#123")
        AppScreen.click("Log In")
        // Three settle rounds give the login call time to answer and home time to appear before
        // Settings is clicked.
        AppScreen.settle(3)
        AppScreen.click("Settings")
        // Settings rows are laid out only when drawn, so the window is drawn before any row is
        // clicked or read.
        drawn()
    }

    /** Draws the window once: the settings list is a lazy column, whose rows are laid out only when drawn. */
    private fun drawn(): Bitmap = activity.window.decorView.drawToBitmap().also { AppScreen.settle(1) }

    /** Pixels of the picture's red face on the screen. */
    private fun redPixels(): Int {
        val screen = drawn()
        var count = 0
        // Every pixel of the drawn window is checked. A pixel counts when red is above 200 and
        // both green and blue are below 60, which pure red meets and black does not.
        for (x in 0 until screen.width) for (y in 0 until screen.height) {
            val c = screen.getPixel(x, y)
            if (Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) count++
        }
        return count
    }

    /** A face: a bright red centre before a black background. */
    private fun picture(): Bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.BLACK)
        // A 30x30 red square from 15 to 44 on both axes, so 900 red pixels in the middle of a
        // black 60x60 image.
        for (x in 15 until 45) for (y in 15 until 45) setPixel(x, y, Color.RED)
    }

    private fun assertShownOnSettingsAndHome() {
        // The image kept in preferences must equal the server's copy for the user, and it must not
        // be empty.
        val stored = prefs.getString("aG5iX3VzZXJfaW1hZ2U=", "")
        assertEquals(server.users["alice"]!!.image, stored)
        assertTrue(stored!!.isNotEmpty())
        // Red must show on Settings and then, after going back, on home, which is recognised by
        // its Soft Token text.
        assertTrue(redPixels() > 0)
        activity.onBackPressed()
        AppScreen.settle(1)
        assertTrue(AppScreen.texts().toString(), "Soft Token" in AppScreen.texts())
        assertTrue(redPixels() > 0)
    }

    /** Answers the app's request for the camera permission as Android's permission screen does. */
    private fun answerCameraRequest(granted: Boolean) {
        // The permission request is started as an activity for a result, and the shadow holds it
        // for the test to answer.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertNotNull("no permission request", request)
        // The permission names travel under this extra both in the request and in the answer, and
        // the results go under the matching results extra.
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        assertEquals(listOf(Manifest.permission.CAMERA), request.intent.getStringArrayExtra(names)!!.toList())
        // Only a grant changes the shadow application's permissions, so a later permission check
        // agrees with the result sent.
        if (granted) shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Both a grant and a refusal come back as RESULT_OK. The refusal is carried in the results
        // array.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(names, arrayOf(Manifest.permission.CAMERA))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
        AppScreen.settle(1)
    }

    /**
     * The first node on screen that has a toggle state, which on Settings is the biometric switch.
     */
    private fun switch() = AppScreen.nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }

    private fun signOut() {
        // The lazy list is found by its scroll-to-index action. Scrolling to index 6 and drawing
        // lays out the Sign Out row before it is clicked.
        val list = AppScreen.nodes().first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
        list.config[SemanticsActions.ScrollToIndex].action!!.invoke(6)
        drawn()
        AppScreen.click("Sign Out")
        // OK confirms the sign-out dialog, and two settle rounds let the app return to login.
        AppScreen.click("OK")
        AppScreen.settle(2)
    }

    @Test
    fun aPictureFromTheGalleryIsStoredByTheServerAndShownOnSettingsAndHomeAndAfterANewLogin() {
        // Each settings screen's view model made as the app makes it, the last one kept for the test to read
        var settings: SettingsViewModel? = null
        // A factory, so each opening of Settings gets a new view model, and settings always holds
        // the latest one.
        loadKoinModules(module { factory { SettingsViewModel(get()).also { settings = it } } })
        openSettings()
        // Nothing red is drawn before any picture has been chosen.
        assertEquals(0, redPixels())
        // A file that is no picture: the loading ends and nothing is sent
        AppScreen.click("Change Profile Picture")
        AppScreen.click("Gallery")
        // A text file named as a PNG, which cannot be decoded as an image.
        val broken = File(activity.cacheDir, "broken.png").apply { writeText("no picture") }
        val brokenPick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(brokenPick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(broken)))
        // Read right after the result is delivered and before any settling, so the loading must
        // already be over.
        assertFalse(settings!!.isLoading())
        AppScreen.settle(2)
        // The server's image for the user is still empty, so nothing was uploaded.
        assertEquals("", server.users["alice"]!!.image)

        AppScreen.click("Change Profile Picture")
        AppScreen.click("Gallery")
        val file = File(activity.cacheDir, "picked.png")
        // Written as PNG at quality 100, which is lossless, so decoding gives back the same red
        // pixels.
        file.outputStream().use { picture().compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        AppScreen.settle(3)
        assertShownOnSettingsAndHome()

        // The login answer carries the picture the server keeps
        AppScreen.click("Settings")
        drawn()
        // Sign-out empties the stored image, so seeing it again after the next login shows that it
        // came from the login answer.
        signOut()
        assertEquals("", prefs.getString("aG5iX3VzZXJfaW1hZ2U=", ""))
        logInAndOpenSettings()
        assertShownOnSettingsAndHome()
    }

    /**
     * CameraX binds no camera under Robolectric: stubs/Camera saves the photo and calls the
     * capture callback the camera screen passes, and hands the analyzer a frame with a face.
     */
    @Test
    fun aPhotoFromTheCameraIsStoredByTheServerAndShownOnSettingsAndHome() {
        openSettings()
        // Refused once, the permission is asked for again on the next tap (Android would now show
        // a rationale), and granted
        AppScreen.click("Change Profile Picture")
        AppScreen.click("Camera")
        answerCameraRequest(granted = false)
        // After the refusal the Settings screen is still showing, recognised by its About row.
        assertTrue(AppScreen.texts().toString(), "About" in AppScreen.texts())
        // From here on, the shadow package manager says a rationale should be shown for the
        // camera.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        AppScreen.click("Change Profile Picture")
        AppScreen.click("Camera")
        answerCameraRequest(granted = true)
        // Once permission is granted, the camera screen replaces Settings.
        assertFalse(AppScreen.texts().toString(), "About" in AppScreen.texts())
        // The bitmap that the capture saves as the photo.
        Camera.photo = picture()
        // The analyzer closes each frame once it has looked at it, so the camera hands on the next
        assertTrue(Camera.analyze())
        AppScreen.settle(1)
        // A second frame, after a settle round, must also be analysed.
        assertTrue(Camera.analyze())
        AppScreen.click("Take Photo")
        AppScreen.settle(2)
        drawn()
        // After the photo is taken, the app returns to Settings.
        assertTrue(AppScreen.texts().toString(), "About" in AppScreen.texts())
        assertShownOnSettingsAndHome()
    }

    @Test
    fun biometricLoginTurnsOnThroughThePromptAndOffAndIsKept() {
        openSettings()
        // The switch is toggled through its semantics click action, without any touch input.
        switch().config[SemanticsActions.OnClick].action!!.invoke()
        AppScreen.settle(1)
        // Succeeding the prompt that the toggle opened turns biometric login on.
        FingerprintPrompt.succeed()
        AppScreen.settle(1)
        assertTrue(AppScreen.texts().toString(), "Biometric login has been activated." in AppScreen.texts())
        AppScreen.click("OK")
        assertTrue(prefs.getBoolean("pre_biometric", false))

        // Settings opened again read the switch from what was kept.
        activity.onBackPressed()
        AppScreen.settle(1)
        AppScreen.click("Settings")
        drawn()
        // Settings opened again must show the switch as On.
        assertEquals(ToggleableState.On, switch().config[SemanticsProperties.ToggleableState])
        switch().config[SemanticsActions.OnClick].action!!.invoke()
        AppScreen.settle(1)
        assertTrue(AppScreen.texts().toString(), "Biometric login has been deactivated." in AppScreen.texts())
        // Turning the switch off shows the deactivated message and writes false. The default of
        // true makes a missing key fail this check.
        assertFalse(prefs.getBoolean("pre_biometric", true))
    }

    @Test
    fun biometricPromptOffersThePinWithBiometricPinPatternAndReportsAPromptItCannotShow() {
        activity = AppScreen.launch()
        // BiometricUtil is called directly with do-nothing callbacks, and execute gives the helper
        // that builds and shows the prompt.
        BiometricUtil({}, {}).execute(activity as FragmentActivity)
            .displayBiometricPrompt(AuthenticationType.BiometricPinPattern, AppMessages.AUTHENTICATION_LOGIN.get(), "")
        // BiometricPinPattern allows either strong biometrics or the device credential.
        assertEquals(BIOMETRIC_STRONG or DEVICE_CREDENTIAL, FingerprintPrompt.shown!!.allowedAuthenticators)

        var failed: AuthxError? = null
        // With the title set to null, no prompt is shown. The failure callback gets error code 22
        // instead.
        BiometricUtil({}, { failed = it }).execute(activity as FragmentActivity)
            .displayBiometricPrompt(AuthenticationType.BiometricOnly, AppMessages.AUTHENTICATION_LOGIN.get().copy(title = null), "")
        assertEquals("22", failed?.errorCode)
        assertNull(FingerprintPrompt.shown)
    }

    @Test
    fun signOutEndsTheSessionClearsTheDataAndReturnsToLogin() {
        openSettings()
        // apply updates the in-memory preferences at once, so the flag is there before sign-out
        // runs.
        prefs.edit().putBoolean("pre_biometric", true).apply()
        signOut()
        // Sign-out must leave the server with no sessions and remove the biometric flag.
        assertTrue(server.sessions.isEmpty())
        assertFalse(prefs.contains("pre_biometric"))
        assertEquals("Signed out successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(AppScreen.texts().toString(), AppScreen.texts().containsAll(listOf("Log In", "User Name")))
    }

    @Test
    fun aboutShowsTheVersionAndBuildDate() {
        openSettings()
        AppScreen.click("About")
        AppScreen.settle(1)
        val texts = AppScreen.texts()
        // The version text is fixed, while the build date is compared with what AboutViewModel
        // formats, so the check does not depend on when the app was built.
        assertTrue(texts.toString(), texts.containsAll(listOf("Version 1.1.4", "Build date " + AboutViewModel.formatBuildDate())))
    }
}
