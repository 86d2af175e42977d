/*
 * Starts the app from its manifest launcher through AppScreen and checks the first screen a new
 * user sees. It also checks that a signed-out user who reaches the login gets a message for empty
 * fields in both the password step and the user-key step.
 */
package com.syrovex.authenticator

import android.content.SharedPreferences
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.AndroidKeyStoreProvider

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() {
        // The started app leaves Koin running, and stopping it here lets the next test's start
        // begin afresh.
        stopKoin()
    }

    @Test
    fun startsFromTheManifestAndReachesTheTermsScreen() {
        AppScreen.launch()
        val texts = AppScreen.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Terms and Conditions", "I accept the terms and conditions", "Continue")))
    }

    @Test
    fun emptyFieldsShowTheirMessageForEitherStep() {
        // A user who signed out before goes from the splash to the login
        AndroidKeyStoreProvider.install()
        // GlobalContext.get() needs Koin to be running already, which the application Robolectric
        // creates before the test body provides. The flag is written with commit so that it is
        // stored before launch.
        GlobalContext.get().get<SharedPreferences>().edit().putBoolean("aG5iX2lzX3NpZ25lZG91dA==", true).commit()
        AppScreen.launch()
        AppScreen.click("Log In")
        assertTrue(AppScreen.texts().toString(), "Enter your user name and password." in AppScreen.texts())
        // OK dismisses the message dialog so the next click finds its button on the main window.
        AppScreen.click("OK")
        AppScreen.click("Log in with a user key")
        assertTrue(AppScreen.texts().toString(), "User Key" in AppScreen.texts())
        AppScreen.click("Log In")
        assertTrue(AppScreen.texts().toString(), "Enter your user key." in AppScreen.texts())
    }
}
