/*
 * Feeds SMS-code validation results straight into the result handler and checks the view-model
 * flags it sets, with no network or screen involved.
 */
package com.syrovex.authenticator.onboarding

import com.dravetro.authxsdkv2.dto.enums.OTPReason
import com.dravetro.authxsdkv2.dto.result.OTPValidateResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.syrovex.authenticator.ui.composables.onboarding.mobileverification.MobileVerificationViewModel
import com.syrovex.authenticator.ui.composables.onboarding.mobileverification.ValidateSmsOtpResultHandler
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MobileVerificationTest {

    private fun viewModel() = MobileVerificationViewModel(RuntimeEnvironment.getApplication().getSharedPreferences("test", 0))

    @Test
    fun aWrongCodeRaisesTheInvalidCodeDialogAndARightOneMovesOn() {
        val viewModel = viewModel()
        val handler = ValidateSmsOtpResultHandler(viewModel)
        viewModel.setLoading(true)
        // A failed validation still sets isVerified to true, while isOtpValid stays false and
        // loading ends.
        handler(AuthxResult.success(OTPValidateResult(false, OTPReason.Invalid)))
        assertTrue(viewModel.isVerified.value)
        assertFalse(viewModel.isOtpValid.value)
        assertFalse(viewModel.isLoading())
        // The same handler, reused with a success, turns isOtpValid true.
        handler(AuthxResult.success(OTPValidateResult(true, OTPReason.Success)))
        assertTrue(viewModel.isOtpValid.value)
    }
}
