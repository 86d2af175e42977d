/*
 * Calls AuthxSDK methods directly, without going through screens, in an app launched fresh for
 * each test against the AuthServer with one registered user. login returns the data of a
 * credential sign-in, and the calls made after it in a test use the session it leaves in the SDK.
 * checkDevice polls the SDK's security profile field instead of waiting on LiveData. Tests that
 * stop the server restart it with start, and tearDown shuts it down again.
 */
package com.syrovex.authenticator.jobs

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import com.dravetro.authxsdkv2.domain.model.other.UserInfo
import com.dravetro.authxsdkv2.domain.model.request.AuthenticateType
import com.dravetro.authxsdkv2.data.source.remote.api.AuthType
import com.dravetro.authxsdkv2.data.source.remote.model.response.Item
import com.dravetro.authxsdkv2.data.source.remote.model.response.SecurityLevel
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.sdk.SdkContext
import com.dravetro.authxsdkv2.utile.CheckDevice
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType
import com.syrovex.authenticator.AppScreen
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.AuthServer
import stubs.FirebaseDelivery

/**
 * The SDK calls with no screen (job 20), each made as a caller makes it, in the started app
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class SdkCallsTest {

    private val server = AuthServer().start()
    /**
     * This is a getter, so each use fetches the SDK singleton at that moment instead of keeping
     * one from construction.
     */
    private val sdk get() = AuthxSDK.getInstance()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Clears what an earlier test stored, so the launch that follows starts as a fresh
        // install.
        FreshInstall.reset()
        server.addUser("alice", "Secret#123")
        activity = AppScreen.launch()
    }

    @After
    fun tearDown() {
        server.shutdown()
        // Stops the global Koin context, so the next test starts without one.
        stopKoin()
    }

    /**
     * Turns a LiveData answer into a final result: it observes forever, then idles the main looper
     * up to 200 times with 50 ms sleeps, about ten seconds, until the latest value is no longer
     * LOADING.
     */
    private fun <T> await(live: LiveData<AuthxResult<T>>): AuthxResult<T> {
        var last: AuthxResult<T>? = null
        live.observeForever { last = it }
        repeat(200) {
            ShadowLooper.idleMainLooper()
            // This return leaves await itself, not just the repeat lambda, with the first value
            // that is not LOADING.
            last?.takeIf { it.status != AuthxResult.Status.LOADING }?.let { return it }
            Thread.sleep(50)
        }
        // fail always throws. The throw after it only gives the compiler a function that cannot
        // fall off its end.
        fail("no answer: $last")
        throw AssertionError()
    }

    /**
     * The SDK returns the LiveData from a suspend call, so runBlocking gets it and await waits for
     * its answer. data!! fails if the result carries no data.
     */
    private fun login() = await(runBlocking { sdk.login(UserInfo("alice", "Secret#123"), AuthenticateType.Credentials) }).data!!

    private fun checkDevice() {
        sdk.checkDevice()
        repeat(100) {
            // Polling stops as soon as the profile leaves LOADING. After 100 rounds of 50 ms it
            // returns anyway, and the caller's assertion reports whatever state remains.
            if (sdk.securityProfileResult.status != AuthxResult.Status.LOADING) return
            Thread.sleep(50)
        }
    }

    @Test
    fun signInKeepsTheSecurityLevelsTheServerAllows() {
        login()
        val signIn = await(runBlocking { sdk.signIn() })
        assertEquals(signIn.toString(), AuthxResult.Status.SUCCESS, signIn.status)
        val allowed = SdkContext.getInstance().getAllowedSecurityProfiles()!!.map { it.securityLeve }
        // With the server's default policy, StrongBox and the trusted environment are allowed, in
        // that order.
        assertEquals(listOf(TEESEType.SECURITY_LEVEL_STRONGBOX, TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT), allowed)

        // A later sign-in that allows other levels replaces the ones read before.
        server.securityLevel = SecurityLevel(Item(false, false, false), Item(true, true, false), Item(false, false, false))
        await(runBlocking { sdk.signIn() })
        val changed = SdkContext.getInstance().getAllowedSecurityProfiles()!!.map { it.securityLeve }
        assertEquals(listOf(TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT), changed)
    }

    @Test
    fun getAuthInfoGivesTheUsersMfaEnrolment() {
        login()
        val info = await(runBlocking { sdk.getAuthInfo() })
        assertEquals(info.toString(), AuthxResult.Status.SUCCESS, info.status)
        assertEquals(server.users["alice"]!!.userKey, info.data!!.userKey)
        // The enrolments come back as a map from type to flag: PUSH not enrolled, TOKEN and SMS
        // enrolled.
        assertEquals(mapOf("PUSH" to false, "TOKEN" to true, "SMS" to true), info.data!!.info!!.associate { it!!.type to it.isEnrolled })
    }

    @Test
    fun aCommonCertificateFetchThatFailedIsMadeAgainByTheNextCall() {
        login()
        // The call fails while the server is down. Its success after the restart shows that the
        // failed certificate fetch was not kept and was made again.
        server.shutdown()
        assertEquals(AuthxResult.Status.ERROR, await(runBlocking { sdk.getAuthInfo() }).status)
        server.start()
        val info = await(runBlocking { sdk.getAuthInfo() })
        assertEquals(info.toString(), AuthxResult.Status.SUCCESS, info.status)
    }

    @Test
    fun anSmsOtpTheServerCannotSendIsAnError() {
        login()
        assertEquals(AuthxResult.Status.SUCCESS, await(runBlocking { sdk.generateSMSOTP() }).status)
        server.shutdown()
        assertEquals(AuthxResult.Status.ERROR, await(runBlocking { sdk.generateSMSOTP() }).status)
    }

    @Test
    fun checkDeviceFindsTheDevicesProfileAndValidateSecurePushAllowsItAgainstTheSignedInLevels() {
        login()
        // signIn runs first, so validateSecurePush has allowed levels to compare the device's
        // profile against.
        await(runBlocking { sdk.signIn() })
        checkDevice()
        val profile = sdk.securityProfileResult
        assertEquals(profile.toString(), AuthxResult.Status.SUCCESS, profile.status)
        assertEquals(TEESEType.SECURITY_LEVEL_STRONGBOX, profile.data!!.securityLeve)
        val result = sdk.validateSecurePush()
        assertTrue(result.message, result.isValid)
    }

    @Test
    fun theRootAndEmulatorChecksRefuseThisDevice() {
        // isDeviceSecure is an extension declared in CheckDevice, so with brings it into scope.
        // Here it reports the device unsafe and shows a toast about terminating.
        val secure = with(CheckDevice) { activity.isDeviceSecure() }
        assertFalse(secure)
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Terminating the app"))
    }

    @Test
    fun updateTokenSetsTheBearerTheNextCallSends() {
        val token = login().token!!.AccessToken
        // A wrong bearer makes the next guarded call fail, and putting the real access token back
        // makes it succeed, so updateToken takes effect on the very next request.
        sdk.updateToken("stale", AuthType.AUTH)
        assertEquals(AuthxResult.Status.ERROR, await(runBlocking { sdk.getAuthInfo() }).status)
        sdk.updateToken(token, AuthType.AUTH)
        assertEquals(AuthxResult.Status.SUCCESS, await(runBlocking { sdk.getAuthInfo() }).status)
    }

    @Test
    fun updateFmcTokenIsSentAsTheDevicesChannel() {
        sdk.updateFMCToken("fcm-token-1")
        login()
        // The first logged entry comes from login, and its logged text must carry the FCM token as
        // ChannelID, so updateFMCToken made before login reaches the server.
        assertTrue(server.log.first().second, server.log.first().second.contains("\"ChannelID\":\"fcm-token-1\""))
    }

    @Test
    fun theSdksHttpClientAnswersACallWhosePathHasOneSegment() {
        val client = GlobalContext.get().get<OkHttpClient>()
        // A path with one segment after the server's base URL. The 401 shows the client sent the
        // request and got the server's refusal of an unsigned call.
        client.newCall(Request.Builder().url(server.url + "status").build()).execute().use {
            assertEquals(401, it.code)
        }
    }

    @Test
    fun initSdkNamesTheActivityAndGivesTheDeviceAnId() {
        sdk.initSDK(activity)
        // One settle round runs before the values that initSDK stored are read.
        AppScreen.settle(1)
        assertEquals(activity.javaClass.name, SdkContext.getInstance().getActivityName())
        val id = SdkContext.getInstance().getDeviceId()
        assertTrue(id.isNotEmpty())
        login()
        // The device id that initSDK gives is sent in the login body as MAC.
        assertTrue(server.log.first().second, server.log.first().second.contains("\"MAC\":\"$id\""))
    }

    @Test
    fun fetchDataFromIntentHandsAStoredRequestToTheAction() {
        login()
        val push = server.createPush("alice")
        FirebaseDelivery.deliver(push)
        var action: List<Any?>? = null
        // The action takes six values, and the test keeps them in order. The third one must be the
        // message of the delivered request.
        sdk.onReceivedAction { a, b, c, d, e, f -> action = listOf(a, b, c, d, e, f) }
        // An empty intent is passed, so the request handed on comes from what the delivered push
        // stored, not from intent extras.
        sdk.fetchDataFromIntent(Intent())
        assertEquals(push["Message"], action!![2])
    }
}
