/*
 * Starts SDK enrollment in the given scope and passes each result, observed with the activity as
 * owner, to EnrollResultHandler.
 */
package com.dravetro.authxsdkv2.view.biometric

import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.sdk.FunctionObserver
import kotlinx.coroutines.CoroutineScope

class EnrollCoroutine(private val activity: BiometricActivity) {

    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        AuthxSDK.getInstance().enroll(coroutineScope).observe(activity, FunctionObserver(EnrollResultHandler(activity)))
    }
}
