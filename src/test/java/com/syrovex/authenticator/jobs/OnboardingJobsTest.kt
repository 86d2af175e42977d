/*
 * Runs the onboarding flows from a launched app against a per-test AuthServer that holds the
 * users, flags, sessions, sent SMS and mail the tests add and check. start registers the screens'
 * view models, can mark the user as signed out, and then launches. The tests set view-model fields
 * or type into fields, click by text and poll the screen with waitFor. tearDown settles pending
 * calls, shuts the server down, stops Koin and clears the SDK's held repositories, in that order.
 */
package com.syrovex.authenticator.jobs

import android.app.Activity
import android.content.SharedPreferences
import androidx.core.view.drawToBitmap
import com.dravetro.authxsdkv2.data.source.remote.model.response.PasswordOptions
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.syrovex.authenticator.AppScreen
import com.syrovex.authenticator.ui.composables.onboarding.login.LoginViewModel
import com.syrovex.authenticator.ui.composables.onboarding.mobileverification.MobileVerificationViewModel
import com.syrovex.authenticator.ui.composables.onboarding.terms.TermsViewModel
import com.syrovex.authenticator.ui.composables.forgot_password.ChangePasswordCoroutine
import com.syrovex.authenticator.ui.composables.forgot_password.ForgotPWViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import stubs.AndroidKeyStoreProvider
import stubs.AuthServer

/**
 * The onboarding jobs from the app's start against the stand-in server: login, terms, mobile and
 * user verification, password change and reset. The screens' own view models are kept as Koin
 * singles so the test fills in the fields the screens show.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingJobsTest {

    private val server = AuthServer().start()
    private lateinit var activity: Activity

    @After
    fun tearDown() {
        // Lets the calls still in flight answer in this test rather than in the next one
        AppScreen.settle(2)
        // The server is shut down only after the settle, so the calls still in flight get answers.
        server.shutdown()
        stopKoin()
        // The next test is a new process: the SDK singleton would keep this app's repositories
        AuthxSDK::class.java.getDeclaredField("sdkRepository").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Resolves from Koin, so for the view models start registers this is the very instance the
     * screen uses.
     */
    private inline fun <reified T : Any> screenModel(): T = GlobalContext.get().get()

    /** Starts the app; a returning user (signed out before) goes from the splash to the login. */
    private fun start(returning: Boolean = true) {
        AndroidKeyStoreProvider.install()
        // Loaded before launch so the screens resolve these singles.
        loadKoinModules(module {
            single { LoginViewModel(get()) }
            single { TermsViewModel(get()) }
            single { MobileVerificationViewModel(get()) }
        })
        // Written with commit before launch so the splash already sees the flag. With returning =
        // false, the first-start path shows the terms.
        if (returning) GlobalContext.get().get<SharedPreferences>().edit().putBoolean("aG5iX2lzX3NpZ25lZG91dA==", true).commit()
        activity = AppScreen.launch()
    }

    /** Settles until the text shows, for up to 20 s. */
    private fun waitFor(text: String) {
        // repeat is inline, so return leaves waitFor itself. The text is checked up to 20 times
        // with a one-second settle between checks.
        repeat(20) { if (text in AppScreen.texts()) return; AppScreen.settle(1) }
        throw AssertionError("no \"$text\" in ${AppScreen.texts()}")
    }

    private fun logIn(user: String, password: String) {
        // The fields are set on the view model rather than typed, and the click then submits them.
        screenModel<LoginViewModel>().apply { userName.value = user; this.password.value = password }
        AppScreen.click("Log In")
    }

    /** Fills in the password change form as the user types it, and submits it. */
    private fun changePassword(new: String, confirm: String = new, current: String? = null) {
        // The current-password field is typed only when current is given; otherwise it keeps
        // whatever was typed into it before.
        current?.let { AppScreen.type("Current Password", it) }
        AppScreen.type("New Password", new)
        AppScreen.type("Confirm Password", confirm)
        AppScreen.click("Change Password")
    }

    @Test
    fun logsInWithUserNameAndPasswordAndGoesHome() {
        server.addUser("alice", "Secret#123")
        start()
        logIn("alice", "Secret#123")
        waitFor("Soft Token")
        // Exactly one session must exist on the server, and it must belong to alice.
        assertEquals("alice", server.sessions.values.single().user.name)
        // Greeted by the stored user's name
        assertTrue(AppScreen.texts().toString(), "alice" in AppScreen.texts())
    }

    @Test
    fun logsInWithAUserKey() {
        server.addUser("bob", "Secret#123", userKey = "KEY-BOB")
        start()
        AppScreen.click("Log in with a user key")
        // The key is set after switching to the key step, then submitted.
        screenModel<LoginViewModel>().userKey.value = "KEY-BOB"
        AppScreen.click("Log In")
        waitFor("Soft Token")
        assertEquals("bob", server.sessions.values.single().user.name)
    }

    @Test
    fun aWrongPasswordShowsTheServersAnswer() {
        server.addUser("carol", "Secret#123")
        start()
        // Only the case of the first letter differs, and the screen shows the server's refusal.
        logIn("carol", "secret#123")
        waitFor("Login failed (InvalidCredentials).")
        assertTrue(server.sessions.isEmpty())
    }

    @Test
    fun aFirstStartShowsTheTermsAndAcceptingThemLeadsToTheLogin() {
        start(returning = false)
        assertTrue(AppScreen.texts().toString(), "Terms and Conditions" in AppScreen.texts())
        // Acceptance is set on the view model before Continue is clicked.
        screenModel<TermsViewModel>().termsAccepted.value = true
        AppScreen.click("Continue")
        waitFor("User Name")
    }

    @Test
    fun mobileVerificationRefusesAWrongCodeResendsAfterTheCountdownAndPassesTheRightOne() {
        // REQUIRES_TWO_FACTOR sends the user to mobile verification, and a two-second SMS period
        // lets the resend countdown end within the waits.
        server.addUser("dave", "Secret#123").flags.add(AuthServer.Flag.REQUIRES_TWO_FACTOR)
        server.smsSeconds = 2
        start()
        logIn("dave", "Secret#123")
        waitFor("Verify")
        assertEquals(1, server.sentSms.size)
        val viewModel = screenModel<MobileVerificationViewModel>()
        // Picks a code sure to differ from the one sent: "111111" if the sent code is "000000",
        // otherwise "000000".
        viewModel.otpCode.value = if (server.sentSms[0].otp == "000000") "111111" else "000000"
        AppScreen.click("Verify")
        waitFor("Invalid OTP")
        AppScreen.click("OK")
        waitFor("Resend code")
        AppScreen.click("Resend code")
        // The one-second settle after the click is enough for the second SMS to be recorded.
        assertEquals(2, server.sentSms.size)
        viewModel.otpCode.value = server.sentSms.last().otp
        AppScreen.click("Verify")
        waitFor("Soft Token")
    }

    @Test
    fun aFirstLoginWithATemporaryPasswordGoesThroughBothVerificationsToThePasswordChange() {
        // With NEED_TO_CHANGE_PASSWORD, the flow passes through the SMS code and user verification
        // to the password policy screen.
        server.addUser("erin", "Tmp#123456a", mobile = "0771234567").flags.add(AuthServer.Flag.NEED_TO_CHANGE_PASSWORD)
        start()
        logIn("erin", "Tmp#123456a")
        waitFor("Verify")
        screenModel<MobileVerificationViewModel>().otpCode.value = server.sentSms.last().otp
        AppScreen.click("Verify")
        waitFor("User Verification")
        // The verification screen shows the email the server holds for erin and the mobile number
        // given above.
        assertTrue(AppScreen.texts().containsAll(listOf("erin@example.com", "0771234567")))
        AppScreen.click("Continue")
        waitFor("Password Policy")
        changePassword("Better#2024")
        waitFor("Your password has been changed successfully.")
        assertEquals("Better#2024", server.users["erin"]!!.password)
        AppScreen.click("OK")
        waitFor("Soft Token")
    }

    /** A new user who is to verify the SMS code and change the password logs in, up to the password form. */
    private fun toThePasswordChange(user: String) {
        // Adding every flag makes the login ask for the SMS code and then for a new password.
        server.addUser(user, "Secret#123").flags.addAll(AuthServer.Flag.entries)
        start()
        logIn(user, "Secret#123")
        waitFor("Verify")
        screenModel<MobileVerificationViewModel>().otpCode.value = server.sentSms.last().otp
        AppScreen.click("Verify")
        waitFor("Password Policy")
    }

    @Test
    fun aPasswordChangeAfterTheCodeAndFromSettingsRefusesOnesAgainstThePolicyAndChangesAGoodOne() {
        toThePasswordChange("frank")
        // After the code step, the form does not ask for the current password.
        assertFalse("Current Password" in AppScreen.texts())
        changePassword("weakpass")
        // The message starts with the special-character rule and continues on a line beginning
        // with "+ ".
        assertTrue(AppScreen.texts().any { it.startsWith("Password should contain at-least one special character.\n+ ") })
        AppScreen.click("OK")
        changePassword("Better#2024")
        waitFor("Your password has been changed successfully.")
        assertEquals("Better#2024", server.users["frank"]!!.password)
        AppScreen.click("OK")
        waitFor("Soft Token")

        // From Settings the screen asks for the current password, which the server checks
        AppScreen.click("Settings")
        // The settings list is a lazy column: its rows are laid out when drawn
        activity.window.decorView.drawToBitmap()
        AppScreen.settle(1)
        AppScreen.click("Change Password")
        waitFor("Current Password")
        // Because confirm does not match new, the button stays disabled and nothing is sent.
        changePassword("Better#2025", confirm = "Better#2026", current = "Wrong#2024")
        assertTrue(SemanticsProperties.Disabled in AppScreen.button("Change Password").config)
        // current is not typed again, so the field still holds "Wrong#2024" and the server refuses
        // the change.
        changePassword("Better#2025")
        waitFor("The current password is wrong.")
        AppScreen.click("OK")
        // The current password is now right, but the new one has no lower-case letter, so the
        // stored password stays "Better#2024".
        changePassword("BETTER#2025", current = "Better#2024")
        waitFor("Password should contain at-least one lowercase character.\nPlease refer the password policy.")
        AppScreen.click("OK")
        assertEquals("Better#2024", server.users["frank"]!!.password)
        // The current field still holds "Better#2024" from the call before, so only the new
        // password is typed.
        changePassword("Better#2025")
        waitFor("Your password has been changed successfully.")
        assertEquals("Better#2025", server.users["frank"]!!.password)
        AppScreen.click("OK")
        // Draws again so the settings rows are laid out before the wait looks for Reset Password.
        activity.window.decorView.drawToBitmap()
        waitFor("Reset Password")
    }

    @Test
    fun aPolicyOfFewerRulesCountsDistinctCharactersAndTakesAPasswordWithNoOtherClass() {
        // At least 5 different characters and a lower-case letter; no digit, upper-case or symbol
        server.policy = PasswordOptions(8, 5, false, false, false, true)
        toThePasswordChange("ivy")
        // "passpass" has 3 distinct characters (p, a, s), fewer than 5. "betterpass" has 7 (b, e,
        // t, r, p, a, s), all lower case, and is accepted.
        changePassword("passpass")
        waitFor("Password should contain minimum 5 unique characters.\nPlease refer the password policy.")
        AppScreen.click("OK")
        changePassword("betterpass")
        waitFor("Your password has been changed successfully.")
        assertEquals("betterpass", server.users["ivy"]!!.password)
    }

    /** The reset screen's call, from the started app once the user is stored by the login. */
    private fun resetPassword(user: String): ForgotPWViewModel {
        // The login stores the user, and the reset call then works from that stored user.
        start()
        logIn(user, "Secret#123")
        waitFor("Soft Token")
        val viewModel = GlobalContext.get().get<ForgotPWViewModel>()
        // ChangePasswordCoroutine serves as the coroutine body and runs in the view model's own
        // scope.
        viewModel.viewModelScope.launch(block = ChangePasswordCoroutine(viewModel))
        // Settles one second at a time, up to 50 rounds, until success or an error shows. Once
        // either is set, the remaining rounds do nothing.
        repeat(50) { if (!viewModel.showSuccess.value && !viewModel.errorVisible.value) AppScreen.settle(1) }
        return viewModel
    }

    @Test
    fun resetPasswordMailsATemporaryPasswordToTheStoredUser() {
        server.addUser("gina", "Secret#123")
        assertTrue(resetPassword("gina").showSuccess.value)
        // The mail goes to the email the server holds for gina, and gina now carries
        // NEED_TO_CHANGE_PASSWORD.
        assertEquals("gina@example.com", server.sentMail.single().first)
        assertTrue(AuthServer.Flag.NEED_TO_CHANGE_PASSWORD in server.users["gina"]!!.flags)
    }

    @Test
    fun resetPasswordWithNoEmailShowsTheError() {
        server.addUser("hank", "Secret#123", email = "")
        // An empty email yields this error message, and no mail is sent.
        assertEquals("Email must not be empty", resetPassword("hank").errorMessage.value)
        assertTrue(server.sentMail.isEmpty())
    }
}
