package unnamed

import androidx.compose.runtime.RememberObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Cancels job on f or p; d leaves it untouched.
 */
class CancelOnTerminate(val job: CoroutineScope) : RememberObserver {

    override fun onRemembered() {
    }

    override fun onForgotten() {
        job.cancel(jN())
    }

    override fun onAbandoned() {
        job.cancel(jN())
    }
}
