package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CoroutineLauncher(
    private val scope: CoroutineScope,
    private val sdk: AuthxSDK,
    private val data: MutableLiveData<AuthxResult<String>>,
) : () -> Unit {
    /**
     * Each call launches a new enrollCoroutine in scope and returns without waiting for it.
     */
    override fun invoke() {
        scope.launch { enrollCoroutine(sdk, data) }
    }
}
