/*
 * CountDownTimer that ticks once per second and copies its remaining time into TokenViewModel's
 * text, progress and refreshing values. When it finishes, it clears authInProgress and resets the
 * view model.
 */
package com.syrovex.authenticator.ui.composables.main

import android.os.CountDownTimer
import unnamed.ViewModelOwnerHelper

class TokenCountdownTimer(private val viewModel: TokenViewModel, millisInFuture: Long) : CountDownTimer(millisInFuture, 1000L) {
    override fun onFinish() {
        TokenState.holder.instance.authInProgress.postValue(false)
        viewModel.reset()
    }

    override fun onTick(millisUntilFinished: Long) {
        // remainingMillis must already hold a value, or the !! throws.
        val timeLeft = TokenState.holder.instance.remainingMillis.value!!
        // Progress is measured against at least 110 seconds.
        val totalTime = if (timeLeft > 110000L) {
            timeLeft } else { 110000L }
        // With 60000 stored the divisor is 110000, so 55000 ms left gives progress 0.5.
        val progressValue = millisUntilFinished.toFloat() / totalTime
        val timeText = ViewModelOwnerHelper.formatTime(millisUntilFinished)
        viewModel.refreshing.value=true
        viewModel.timeText.value=timeText
        viewModel.progress.value=progressValue
    }

}
