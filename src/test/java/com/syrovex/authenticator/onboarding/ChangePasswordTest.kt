/*
 * Drives the change-password view model through a Koin graph that holds one instance, built over a
 * test preferences file seeded with a password policy as JSON. Each test fetches that singleton
 * from GlobalContext, so the screen's click and the assertions work on one object. setUp must run
 * before any get, and tearDown stops Koin so the next test can start its own graph.
 */
package com.syrovex.authenticator.onboarding

import android.content.SharedPreferences
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import com.syrovex.authenticator.AppScreen
import com.syrovex.authenticator.ui.composables.onboarding.changepassword.ChangePasswordViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.ChangePasswordScreen
import unnamed.SubmitButtonColors

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChangePasswordTest {

    private lateinit var prefs: SharedPreferences

    @Before
    fun setUp() {
        // The policy asks for at least 8 characters, a digit, a non-alphanumeric, an upper-case
        // and a lower-case letter; apply updates the in-memory map at once, so the view model
        // built next can read it.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", 0)
        // The policy as the login stores it (the view model reads it under the empty key)
        prefs.edit().putString("", """{"requiredLength":8,"requiredUniqueChars":1,"requireDigit":true,""" +
            """"requireNonAlphanumeric":true,"requireUppercase":true,"requireLowercase":true}""").apply()
        // single gives one view model per Koin start, so every get in a test returns the same
        // object.
        startKoin { modules(module { single { ChangePasswordViewModel(prefs) } }) }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun passwordsThatDifferDisableTheFormAndColourTheFields() {
        val viewModel = GlobalContext.get().get<ChangePasswordViewModel>()
        viewModel.newPassword = "Abcdef1!"
        // confirmPassword is observable state while newPassword is a plain property; one differing
        // last character is enough to disable the form.
        viewModel.confirmPassword.value = "Abcdef1?"
        assertFalse(viewModel.isFormEnabled())
        // The field colour follows the match: the disabled colour while the two entries differ,
        // the submitting colour once they agree.
        assertEquals(Color(SubmitButtonColors.disabled), viewModel.fieldColor(true))
        viewModel.confirmPassword.value = "Abcdef1!"
        assertTrue(viewModel.isFormEnabled())
        assertEquals(Color(SubmitButtonColors.submitting), viewModel.fieldColor(true))
    }

    @Test
    fun aPasswordAgainstThePolicyShowsTheLastIssueAndTheCountOfTheOthers() {
        val viewModel = GlobalContext.get().get<ChangePasswordViewModel>()
        // Composing the screen gives AppScreen a Change Password button to click; the assertions
        // afterwards read the Koin singleton.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { ChangePasswordScreen(null) }
        // Abcdefgh meets the length and both letter cases but has no digit and no special
        // character: two failures, so the message names the special-character rule and counts one
        // more.
        viewModel.newPassword = "Abcdefgh"
        viewModel.confirmPassword.value = "Abcdefgh"
        // The screen's click handler runs the check; the policy dialog shows policyMessage
        AppScreen.click("Change Password")
        assertEquals("Password should contain at-least one special character.\n+ 1 more issues.\n" +
            "Please refer the password policy.", viewModel.policyMessage)
        assertTrue(viewModel.showPolicyDialog)
    }
}
