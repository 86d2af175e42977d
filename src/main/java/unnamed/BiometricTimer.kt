/*
 * Counts down a biometric prompt's time limit in one-second steps and keeps the activity's screen
 * in step with it. Each tick writes the remaining time to the timer text and the whole seconds
 * left to the progress bar. When time runs out, it marks the timer stopped, cancels any open
 * prompt and shows a timed-out error.
 */
package unnamed

import android.os.CountDownTimer
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.data.source.remote.config.AuthXStatusCodes
import com.dravetro.authxsdkv2.dto.enums.TimerStatus
import com.dravetro.authxsdkv2.utile.DateTimeUtils
import com.dravetro.authxsdkv2.utile.exception.FirebaseCrash
import com.dravetro.authxsdkv2.view.biometric.BiometricActivity

class BiometricTimer(val activity: BiometricActivity, time: Long) :
    CountDownTimer(time, 1000) {
    override fun onFinish() {
        activity.updateProgressBar()
        activity.timerStatus = TimerStatus.STOPPED
        // Cancel the running biometric authentication, if a prompt exists
        activity.biometricPrompt?.cancelAuthentication()
        activity.showError(AppMessages.AUTHENTICATION_TIMED_OUT.get().message, AuthXStatusCodes.BIOMETRIC_TIMED_OUT)
    }

    override fun onTick(millisUntilFinished: Long) {
        try {
            val view = activity.binding!!.timerText
            // Lazily create the shared DateTimeUtils instance
            val utils = synchronized(DateTimeUtils) {
                if (DateTimeUtils.dateTimeUtils == null) {
                    DateTimeUtils.dateTimeUtils = DateTimeUtils()
                }
                DateTimeUtils.dateTimeUtils
            }
            view.text = utils!!.hmsTimeFormatter(millisUntilFinished)
        } catch (e: Exception) {
            FirebaseCrash.recordException(e)
        }
        // This sits outside the try, so it runs even when formatting fails; with 4500 ms left,
        // progress is set to 4.
        activity.binding!!.progressBar.progress = (millisUntilFinished / 1000).toInt()
    }
}
