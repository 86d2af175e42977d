/*
 * Runs TimeOutReceiver under Robolectric with a Koin container holding a MessageRouter that counts
 * clearPendingAuth calls, plus a TokenStore whose pending process id is "key-1". The tests check
 * that only a "2FA" broadcast carrying that same key clears the pending request, and only once.
 */
package com.dravetro.authxsdkv2.data.source.remote.fcm

import android.app.Application
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.MessageRouter
import unnamed.TokenStore

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimeOutReceiverTest {

    private var cleared = 0

    @Before
    fun koin() {
        val router = object : MessageRouter {
            override fun route(message: RemoteMessage) {}
            override fun clearPendingAuth() { cleared++ }
            override fun onAuthenticated() {}
        }
        // Each test starts a fresh Koin context and stop() closes it, because starting Koin while
        // a context is running fails.
        startKoin { modules(module { single<MessageRouter> { router } }) }
        TokenStore.instance = TokenStore().apply { isProcessId = "key-1" }
    }

    @After
    fun stop() = stopKoin()

    private fun fire(action: String, key: String) = TimeOutReceiver().onReceive(
        RuntimeEnvironment.getApplication(), Intent(action).putExtra("extra_key_type", key)
    )

    @Test
    fun alarmOfThePendingTwoFactorClearsItOnce() {
        fire("2FA", "key-1")
        // This repeat must not clear again: as asserted below, isProcessId is already null after
        // the first alarm.
        fire("2FA", "key-1")
        assertEquals(1, cleared)
        assertNull(TokenStore.instance!!.isProcessId)
    }

    @Test
    fun staleKeyOrOtherActionLeavesThePendingRequest() {
        // Wrong key with the right action.
        fire("2FA", "key-0")
        // Right key with a different action; neither broadcast may touch the pending id.
        fire("Reg", "key-1")
        assertEquals(0, cleared)
        assertEquals("key-1", TokenStore.instance!!.isProcessId)
    }
}
