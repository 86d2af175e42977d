/*
 * Starts enrollment on the given SDK, with an EnrollResultObserver posting the result into
 * liveData.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

internal suspend fun enrollCoroutine(sdk: AuthxSDK,liveData: MutableLiveData<AuthxResult<String>>){
    sdk.enrollmentAuth(EnrollResultObserver(liveData))
}
