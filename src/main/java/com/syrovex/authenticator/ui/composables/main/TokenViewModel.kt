/*
 * Holds the countdown display state: time text, a progress fraction starting at 1, and a
 * refreshing flag. Each value is also exposed under a Live alias that points to the same LiveData.
 */
package com.syrovex.authenticator.ui.composables.main

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TokenViewModel : ViewModel() {

        /**
         * This class never assigns timer; reset cancels whatever instance the caller stored.
         */
        var timer: CountDownTimer? = null
        val timeText = MutableLiveData<String>()
        val progress = MutableLiveData(1f)
        val refreshing = MutableLiveData(false)

        fun reset() {
            timer?.cancel()
            // Re-sets the current text, which must be non-null or the !! throws.
            val text = timeTextLive.value!!
            refreshing.value = false
            timeText.value = text
            progress.value = 1f
        }

        val timeTextLive: MutableLiveData<String> = timeText
        val progressLive: MutableLiveData<Float> = progress
        val refreshingLive: MutableLiveData<Boolean> = refreshing
    }
