/*
 * Callback for enrollment results: each one is posted unchanged with postValue, so it can be
 * called from background threads.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

class EnrollResultObserver(private val liveData: MutableLiveData<AuthxResult<String>>): (AuthxResult<String>) -> Unit {
    override fun invoke(result: AuthxResult<String>) {
        liveData.postValue(result)
    }
}
