/*
 * Process-wide singleton holding the current 2FA state: LiveData for the in-progress flag and
 * remaining time, plus plain title, content and expiry fields. holder.instance creates it lazily
 * under the Holder's lock.
 */
package com.syrovex.authenticator.ui.composables.main

import androidx.lifecycle.MutableLiveData

class TokenState private constructor() {

    val authInProgress = MutableLiveData(false)
    val remainingMillis = MutableLiveData<Long>()
    var content = ""
    var title = ""
    var expireTime: Long? = null

    companion object {
        private var instance: TokenState? = null
        val holder = Holder()
    }

    class Holder {
        val instance: TokenState
            @Synchronized get() {
                if (TokenState.instance == null) TokenState.instance = TokenState()
                return TokenState.instance!!
            }
    }

}
