/*
 * Handles the result of the device verification started for enrollment. Success marks device info
 * ready so authenticateIfReady can show the prompt once a "Reg" push has arrived. Errors go to
 * handleSdkError, and null or other statuses do nothing.
 */
package com.dravetro.authxsdkv2.view.biometric

import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

class VerificationResultHandler(private val activity: BiometricActivity) : (AuthxResult<*>?) -> Unit {
    
    override fun invoke(result: AuthxResult<*>?) {
        result?.let {
            when (it.status) {
                AuthxResult.Status.SUCCESS -> {
                    activity.viewModel.authDeviceInfoReady = true
                    activity.authenticateIfReady()
                }
                AuthxResult.Status.ERROR -> {
                    activity.handleSdkError(it.error)
                }
                else -> {
                
                }
            }
        }
    
    }
}
