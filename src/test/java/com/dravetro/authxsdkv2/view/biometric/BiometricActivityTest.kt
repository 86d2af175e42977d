/*
 * Starts BiometricActivity through the AuthxSDK calls an app makes, with Koin supplying
 * preferences and a RepositoryManager of proxy repositories. The tests then drive the shadowed
 * fingerprint prompt and the main looper clock and read the activity's result code. The proxies
 * record each authentication call into calls and answer with answer, reaching the running test
 * through the companion holder. setUp configures Koin and SdkContext before any SDK call, and
 * tearDown stops Koin so the next setUp can start it again. Codes checked: 20 success, 25 failure
 * or lockout, 26 cancel, 27 timeout, 28 unauthorized.
 */
package com.dravetro.authxsdkv2.view.biometric

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricPrompt
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.domain.model.other.UserInfo
import com.dravetro.authxsdkv2.domain.model.request.AuthenticateType
import com.dravetro.authxsdkv2.domain.model.request.AuthenticationRequest
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.sdk.SdkContext
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.FingerprintPrompt
import unnamed.BiometricViewModel
import unnamed.RepositoryManager

/**
 * BiometricActivity started through the SDK calls the app makes; the repositories are fakes that
 * record which SDK call reached them and answer with [answer].
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class, shadows = [FingerprintPrompt::class])
class BiometricActivityTest {

    /**
     * Each entry is a repository method name and the request it received, in call order.
     */
    private val calls = mutableListOf<Pair<String, AuthenticationRequest>>()
    /**
     * Tests replace this before starting the activity so that every authentication call answers
     * with an error.
     */
    private var answer: AuthxResult<String> = AuthxResult.success("done")
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Builds a Proxy for interface T that dispatches on the method name alone. certStatus answers
     * a success directly, and the three authentication methods record the request and answer
     * LiveData. hashCode and toString keep the proxy usable as an object, and any other method
     * throws, so an unexpected repository call fails the test.
     */
    private inline fun <reified T> fake(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        when (method.name) {
            "certStatus" -> AuthxResult.success("cert")
            "authentication", "qrAuthentication", "rejectAuthentication" -> {
                // Reads through holder rather than this instance, and throws on the null assertion
                // if no test has set holder yet.
                holder!!.calls += method.name to (args[0] as AuthenticationRequest)
                MutableLiveData(holder!!.answer)
            }
            "hashCode" -> 0
            "toString" -> T::class.java.simpleName
            else -> throw UnsupportedOperationException(method.name)
        }
    } as T

    @Before
    fun setUp() {
        // One generic builder serves all four slots, since each type is inferred from
        // RepositoryManager's constructor.
        val repos = RepositoryManager(fake(), fake(), fake(), fake())
        // AuthxSDK keeps the first RepositoryManager it is given, so the fakes read the running test through holder.
        holder = this
        // startKoin fails while Koin is already running, which is why tearDown stops it after
        // every test.
        startKoin {
            modules(module {
                single<SharedPreferences> { app.getSharedPreferences("sdk", 0) }
                // There are three separate preference files: the default one is unqualified, and
                // the others sit under the qualifiers "app" and "device". BiometricViewModel
                // receives the "app" one.
                single<SharedPreferences>(named("app")) { app.getSharedPreferences("app", 0) }
                single<SharedPreferences>(named("device")) { app.getSharedPreferences("device", 0) }
                single { repos }
                // factory builds a new BiometricViewModel on each lookup, so no view-model state
                // carries from one activity to the next.
                factory { BiometricViewModel(get(named("app"))) }
            })
        }
        // These settings live on the SdkContext singleton, so they are set again before each test.
        SdkContext.getInstance().biometricTypes = AuthenticationType.BiometricOnly
        SdkContext.getInstance().securityLevels = TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() = stopKoin()

    private fun startAs(start: (Context, ActivityResultLauncher<Intent>) -> Unit): BiometricActivity = controllerAs(start).get()

    /**
     * The SDK call hands an Intent to the launcher instead of starting anything. This launcher
     * keeps that Intent, and Robolectric then builds the activity from it and takes it through
     * create, start and resume.
     */
    private fun controllerAs(start: (Context, ActivityResultLauncher<Intent>) -> Unit): ActivityController<BiometricActivity> {
        var intent: Intent? = null
        start(app, object : ActivityResultLauncher<Intent>() {
            override fun launch(input: Intent, options: ActivityOptionsCompat?) { intent = input }
            override fun unregister() {}
            override val contract: ActivityResultContract<Intent, *> get() = ActivityResultContracts.StartActivityForResult()
        })
        return Robolectric.buildActivity(BiometricActivity::class.java, intent).setup()
    }

    /**
     * Advances the main looper clock by the given seconds and runs every task that falls due. With
     * 0 it runs only the tasks already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * A value of 0 means the activity has not set a result, since that is Activity's default.
     */
    private fun resultCode(activity: BiometricActivity) = shadowOf(activity).resultCode

    @Test
    fun pushApproved_afterPrompt_callsAuthentication_andReturns20() {
        // The prompt shows on start, and nothing reaches a repository until the fingerprint
        // succeeds.
        val activity = startAs { c, l -> AuthxSDK.getInstance().userAuthenticate(c, false, null, l) }
        assertNotNull(FingerprintPrompt.shown)
        assertEquals(emptyList<Any>(), calls)
        FingerprintPrompt.succeed()
        idle()
        // userAuthenticate with false sends one request of type "2FA" through authentication.
        assertEquals(listOf("authentication" to "2FA"), calls.map { it.first to it.second.type })
        assertEquals(20, resultCode(activity))
        assertEquals("Authentication Success.", shadowOf(activity).resultIntent.getStringExtra("AUTHX_RESULT"))
    }

    @Test
    fun pushRejected_callsAuthenticationReject_withoutPrompt() {
        // With true, the compose variant rejects at once: no prompt is shown and
        // rejectAuthentication is called. The two idle seconds let that call and the result
        // finish.
        val activity = startAs { c, l -> AuthxSDK.getInstance().userAuthenticateCompose(c, true, null, l) }
        idle(2)
        assertNull(FingerprintPrompt.shown)
        assertEquals(listOf("rejectAuthentication"), calls.map { it.first })
        assertEquals(20, resultCode(activity))
    }

    @Test
    fun qr_afterPrompt_sendsScannedKey() {
        val activity = startAs { c, l -> AuthxSDK.getInstance().qrAuthenticate(c, "qr-key-7", l) }
        FingerprintPrompt.succeed()
        idle()
        // The key given to qrAuthenticate reaches the repository unchanged as the request's key.
        assertEquals(listOf("qrAuthentication" to "qr-key-7"), calls.map { it.first to it.second.key })
        assertEquals(20, resultCode(activity))
    }

    @Test
    fun serverErrors_401isUnauthorized28_otherCodes25() {
        // The answer's error code decides the result: "401" ends with 28 and "500" with 25.
        answer = AuthxResult.error(errorCode = "401")
        val unauthorized = startAs { c, l -> AuthxSDK.getInstance().userAuthenticate(c, false, null, l) }
        FingerprintPrompt.succeed()
        idle()
        assertEquals(28, resultCode(unauthorized))

        answer = AuthxResult.error(errorCode = "500")
        val failed = startAs { c, l -> AuthxSDK.getInstance().userAuthenticate(c, false, null, l) }
        FingerprintPrompt.succeed()
        idle()
        assertEquals(25, resultCode(failed))
    }

    @Test
    fun promptErrors_endWithoutCall_cancel26_lockout25() {
        val cancelled = startAs { c, l -> AuthxSDK.getInstance().userAuthenticate(c, false, null, l) }
        // A cancel sets 26 without any idling, while the lockout result is read only after 20
        // seconds.
        FingerprintPrompt.error(BiometricPrompt.ERROR_NEGATIVE_BUTTON, "Cancel")
        assertEquals(26, resultCode(cancelled))

        val locked = startAs { c, l -> AuthxSDK.getInstance().userAuthenticate(c, false, null, l) }
        FingerprintPrompt.error(BiometricPrompt.ERROR_LOCKOUT, "Too many attempts")
        idle(20)
        assertEquals(25, resultCode(locked))
        // Neither prompt error lets a request reach any repository.
        assertEquals(emptyList<Any>(), calls)
    }

    @Test
    fun unansweredPrompt_timesOutWith27() {
        val activity = startAs { c, l -> AuthxSDK.getInstance().userAuthenticate(c, false, null, l) }
        idle(15)
        // At 15 seconds no result is set yet, and by 17 it is 27, so the unanswered prompt times
        // out between the two.
        assertEquals(0, resultCode(activity))
        idle(2)
        assertEquals(27, resultCode(activity))
        assertEquals(emptyList<Any>(), calls)
    }

    @Test
    fun destroyedDuringCountdown_reportsNoLaterTimeout() {
        val controller = controllerAs { c, l -> AuthxSDK.getInstance().userAuthenticate(c, false, null, l) }
        // Destroying the activity before the countdown ends must stop the timeout from setting a
        // result, so 20 seconds later the code is still 0.
        controller.pause().stop().destroy()
        idle(20)
        assertEquals(0, resultCode(controller.get()))
    }

    @Test
    fun login_rejectsMissingArguments() {
        val sdk = AuthxSDK.getInstance()
        assertThrows(IllegalArgumentException::class.java) {
            // Both mismatches are refused with IllegalArgumentException: empty user info with
            // Credentials, and a name and password when Key is chosen.
            runBlocking { sdk.login(UserInfo(), AuthenticateType.Credentials) }
        }
        assertThrows(IllegalArgumentException::class.java) {
            runBlocking { sdk.login(UserInfo(userName = "ann", userPassword = "pw"), AuthenticateType.Key) }
        }
    }

    companion object {
        /**
         * setUp points this at the running test. The proxies the SDK kept from the first test read
         * calls and answer through it.
         */
        private var holder: BiometricActivityTest? = null
    }
}
