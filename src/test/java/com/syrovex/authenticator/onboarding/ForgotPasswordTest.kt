/*
 * Runs the forgot-password coroutine on a view model whose preferences hold no email, and checks
 * the state it leaves: the error shown with its message, loading ended and no success.
 */
package com.syrovex.authenticator.onboarding

import com.syrovex.authenticator.ui.composables.forgot_password.ChangePasswordCoroutine
import com.syrovex.authenticator.ui.composables.forgot_password.ForgotPWViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ForgotPasswordTest {

    @Test
    fun noStoredEmailShowsTheErrorAndEndsTheLoading() {
        val viewModel = ForgotPWViewModel(RuntimeEnvironment.getApplication().getSharedPreferences("test", 0))
        // Loading is switched on first, so the later check that it is off shows the coroutine
        // ended it on the error path.
        viewModel.setLoading(true)
        // runBlocking supplies the scope the coroutine object is invoked with and waits for it to
        // finish before the asserts.
        runBlocking { ChangePasswordCoroutine(viewModel).invoke(this) }
        assertTrue(viewModel.errorVisible.value)
        assertEquals("Email must not be empty", viewModel.errorMessage.value)
        assertFalse(viewModel.isLoading())
        assertFalse(viewModel.showSuccess.value)
    }
}
