/*
 * Each test builds a signed-in app against a new AuthServer and waits on screen text or server
 * state. One test checks the six-digit soft token, its countdown and its refresh when the server's
 * token period ends. The other turns SMS MFA off and on again through the auth option screen.
 */
package com.syrovex.authenticator.jobs

import com.syrovex.authenticator.AppScreen
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AuthServer

/** Home (soft token) and the auth option screen, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own AuthServer.
     */
    private val server = AuthServer().start()
    private lateinit var app: SignedInApp

    @After
    fun tearDown() = app.close()

    /**
     * The soft token is the first shown text made of exactly six digits.
     */
    private fun token() = AppScreen.texts().firstOrNull { it.matches(Regex("\\d{6}")) }

    private fun tokenCalls() = server.log.count { it.first == "api/token/generate" }

    @Test
    fun homeShowsTheServersSoftTokenCountsDownAndRefreshesWhenThePeriodEnds() {
        // A four-second period keeps the wait for a refresh short, and the countdown therefore
        // shows 00:00 to 00:04.
        server.tokenSeconds = 4
        app = SignedInApp(server)
        app.waitFor { token() != null }
        val first = token()
        val calls = tokenCalls()
        assertTrue(AppScreen.texts().toString(), AppScreen.texts().any { it.matches(Regex("00:0[0-4]")) })
        // A refresh needs both a new call to the token endpoint and a different token on screen.
        app.waitFor(10) { tokenCalls() > calls && token() != first }
        assertNotEquals(first, token())
    }

    @Test
    fun theAuthOptionScreenDisablesAndEnablesAnMfaTypeOnTheServer() {
        app = SignedInApp(server)
        // This is the server's own map, so the waits below see its state change as the app
        // disables and enables SMS.
        val mfa = server.users.getValue("ann").mfa
        AppScreen.click("SMS OTP")
        app.waitFor { "Disable" in AppScreen.texts() }
        AppScreen.click("Disable")
        app.waitFor { mfa["SMS"] == false && "Soft Token" in AppScreen.texts() }

        AppScreen.click("SMS OTP")
        app.waitFor { "Enable" in AppScreen.texts() }
        AppScreen.click("Enable")
        app.waitFor { mfa["SMS"] == true }
    }
}
