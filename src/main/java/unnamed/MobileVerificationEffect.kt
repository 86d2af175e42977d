/*
 * Starts an SMS code request from the screen's entry effect: sets loading, clears hasError, then
 * launches generateSmsOtp in viewModelScope and returns without waiting for it.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.syrovex.authenticator.ui.composables.onboarding.mobileverification.MobileVerificationViewModel
import com.syrovex.authenticator.ui.composables.onboarding.mobileverification.generateSmsOtp
import kotlinx.coroutines.launch

suspend fun MobileVerificationEffect(
    viewModel: MobileVerificationViewModel,
) {
    viewModel.setLoading(true)
    viewModel.hasError = false
    viewModel.viewModelScope.launch {
        viewModel.generateSmsOtp()
    }
}
