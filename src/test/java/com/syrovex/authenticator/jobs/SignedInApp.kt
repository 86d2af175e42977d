package com.syrovex.authenticator.jobs

import android.Manifest
import android.app.Activity
import android.content.SharedPreferences
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.LiveData
import androidx.startup.InitializationProvider
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.syrovex.authenticator.AppScreen
import java.util.concurrent.TimeUnit
import org.junit.Assert.fail
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowLooper
import stubs.AndroidKeyStoreProvider
import stubs.AuthServer

/**
 * The app started from its launcher activity against the stand-in server, and signed in as a user
 * of that server through the login screen, so it shows home. Keeps the activity's controller so a
 * test can send the app to the background and back.
 */
class SignedInApp(val server: AuthServer, user: String = "ann", password: String = "Secret#123") {

    val controller: ActivityController<Activity>
    val activity: Activity get() = controller.get()

    init {
        freshProcess()
        server.addUser(user, password)
        AndroidKeyStoreProvider.install()
        // The androidx.startup provider the device starts with the process: ProcessLifecycleOwner
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // A device with a fingerprint, on which the app may post notifications
        val context = RuntimeEnvironment.getApplication()
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A user who signed out before goes from the splash to the login
        GlobalContext.get().get<SharedPreferences>().edit().putBoolean("aG5iX2lzX3NpZ25lZG91dA==", true).commit()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        waitFor { "User Name" in AppScreen.texts() }
        type("User Name", user)
        type("Password", password)
        AppScreen.click("Log In")
        waitFor { "Soft Token" in AppScreen.texts() }
    }

    /** The app's activity stops; a moment later the process lifecycle tells the app it went to the background. */
    fun background() {
        controller.pause().stop()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /**
     * Ends the activity and lets the main looper run what it still holds, ProcessLifecycleOwner's delayed
     * stop among it: Compose's main dispatcher is one per JVM and a dispatch left queued at a test's end
     * would stall the next test's app. The process singletons go too, so a later test's SDK takes its
     * own Koin graph, and the stand-in server stops.
     */
    fun close() {
        controller.pause().stop().destroy()
        repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        freshProcess()
        server.shutdown()
        stopKoin()
    }

    /** The user brings the app back. */
    fun foreground() {
        controller.restart().resume()
    }

    /**
     * Each app start is a new process on a device: the SDK's and the app's process singletons of an
     * earlier test in this JVM (the SDK holds its Koin graph, so its server URL) are dropped.
     */
    private fun freshProcess() {
        listOf(
            "com.dravetro.authxsdkv2.sdk.AuthxSDK" to "sdkRepository",
            "unnamed.TokenStore" to "instance",
            "com.syrovex.authenticator.ui.composables.main.TokenState" to "instance",
            "androidx.startup.AppInitializer" to "sInstance"
        ).forEach { (type, field) ->
            Class.forName(type).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /** Waits (both clocks running) until the condition holds, at most [seconds]. */
    fun waitFor(seconds: Int = 15, condition: () -> Boolean) {
        repeat(seconds * 10) {
            if (condition()) return
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        if (!condition()) fail("not reached; screen: ${AppScreen.texts()}")
    }

    /** The final (non-loading) result of an SDK call. */
    fun <T> await(live: LiveData<AuthxResult<T>>): AuthxResult<T> {
        var last: AuthxResult<T>? = null
        live.observeForever { last = it }
        waitFor { last != null && last!!.status != AuthxResult.Status.LOADING }
        return last!!
    }

    /** Types into the text field labelled [label], as the keyboard would. */
    fun type(label: String, text: String) {
        val node = nodes().first { node ->
            node.config.getOrNull(SemanticsActions.SetText) != null &&
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
        }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ShadowLooper.idleMainLooper()
    }

    @Suppress("UNCHECKED_CAST")
    private fun nodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<View>
        fun roots(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return ArrayList(views).flatMap { roots(it) }.flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }
}
