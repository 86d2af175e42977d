/*
 * Builds the coroutine block that requests a password-reset mail and turns the outcome into
 * ForgotPWViewModel state. If the SDK throws IllegalArgumentException, the block shows an error
 * popup and leaves resetResult null, so no observer is attached. Otherwise the LiveData is
 * observed forever. Each SUCCESS or ERROR emission clears loading and sets either showSuccess or
 * the error fields.
 */
package com.syrovex.authenticator.ui.composables.forgot_password

import com.dravetro.authxsdkv2.domain.model.request.ResetPasswordRequest
import com.dravetro.authxsdkv2.dto.enums.PasswordChangeStatus
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the server to send a reset mail to the stored user's e-mail address; the SDK refuses an
 * empty address, which is shown as the error.
 */
fun ChangePasswordCoroutine(viewModel: ForgotPWViewModel): suspend CoroutineScope.() -> Unit = {
    viewModel.resetResult = try {
        AuthxSDK.getInstance().resetPassword(ResetPasswordRequest(viewModel.userEmail()))
    } catch (e: IllegalArgumentException) {
        viewModel.setLoading(false)
        viewModel.setErrorMessage(e.message.toString())
        viewModel.setErrorVisible(true)
        null
    }
    viewModel.resetResult?.observeForever { result ->
        when (result.status) {
            AuthxResult.Status.SUCCESS -> {
                viewModel.setLoading(false)
                // A SUCCESS result whose status is not Succeeded is still shown as an error, with
                // the server's error text or, failing that, the status name.
                if (result.data?.status == PasswordChangeStatus.Succeeded) {
                    viewModel.showSuccess.value = true
                } else {
                    viewModel.setErrorMessage(result.data?.error ?: result.data?.status?.name.toString())
                    viewModel.setErrorVisible(true)
                }
            }
            AuthxResult.Status.ERROR -> {
                viewModel.setLoading(false)
                viewModel.setErrorMessage(result.error?.errorMessage.toString())
                viewModel.errorCode.value = result.error?.errorCode ?: ""
                viewModel.setErrorVisible(true)
            }
            else -> {}
        }
    }
}
