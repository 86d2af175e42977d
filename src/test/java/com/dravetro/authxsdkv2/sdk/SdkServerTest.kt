package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.LiveData
import com.dravetro.authxsdkv2.domain.model.other.UserInfo
import com.dravetro.authxsdkv2.domain.model.request.AuthenticateType
import com.dravetro.authxsdkv2.dto.enums.LoginStatus
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.syrovex.authenticator.AppScreen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.AuthServer

@RunWith(RobolectricTestRunner::class)
class SdkServerTest {

    private val server = AuthServer()

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() {
        server.shutdown()
        stopKoin()
    }

    private fun <T> await(live: LiveData<AuthxResult<T>>): AuthxResult<T> {
        var last: AuthxResult<T>? = null
        live.observeForever { last = it }
        repeat(200) {
            ShadowLooper.idleMainLooper()
            last?.takeIf { it.status != AuthxResult.Status.LOADING }?.let { return it }
            Thread.sleep(50)
        }
        fail("no answer: $last")
        throw AssertionError()
    }

    @Test
    fun logsInWithCredentialsThenSignsInUnderTheSession() {
        server.addUser("alice", "Secret#123", "KEY-ALICE", "alice@example.com", "0771234567")
        AppScreen.launch()

        val login = await(runBlocking {
            AuthxSDK.getInstance().login(UserInfo("alice", "Secret#123"), AuthenticateType.Credentials)
        })
        assertEquals(login.toString(), AuthxResult.Status.SUCCESS, login.status)
        assertEquals(LoginStatus.Succeeded, login.data!!.status)
        assertEquals("alice@example.com", login.data!!.userObject!!.email)
        assertEquals(server.sessions.keys.single(), login.data!!.token!!.AccessToken)
        assertEquals(8, login.data!!.passwordOptions!!.requiredLength)

        val signIn = await(runBlocking { AuthxSDK.getInstance().signIn() })
        assertEquals(signIn.toString(), AuthxResult.Status.SUCCESS, signIn.status)
        assertEquals(2, signIn.data!!.securityProfiles.size)
    }

    @Test
    fun aWrongPasswordIsRefusedAsInvalidCredentials() {
        server.addUser("bob", "Secret#123")
        AppScreen.launch()

        val login = await(runBlocking {
            AuthxSDK.getInstance().login(UserInfo("bob", "secret#123"), AuthenticateType.Credentials)
        })
        assertEquals(login.error?.errorMessage, LoginStatus.InvalidCredentials, login.data?.status)
        assertNull(login.data!!.token)
        assertEquals(0, server.sessions.size)
    }
}
