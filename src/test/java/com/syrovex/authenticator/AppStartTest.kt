package com.syrovex.authenticator

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun startsFromTheManifestAndReachesTheLoginScreen() {
        AppScreen.launch()
        val texts = AppScreen.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Log In", "User Name", "Password", "Log in with a user key")))
    }

    @Test
    fun emptyFieldsShowTheirMessageForEitherStep() {
        AppScreen.launch()
        AppScreen.click("Log In")
        assertTrue(AppScreen.texts().toString(), "Enter your user name and password." in AppScreen.texts())
        AppScreen.click("OK")
        AppScreen.click("Log in with a user key")
        assertTrue(AppScreen.texts().toString(), "User Key" in AppScreen.texts())
        AppScreen.click("Log In")
        assertTrue(AppScreen.texts().toString(), "Enter your user key." in AppScreen.texts())
    }
}
