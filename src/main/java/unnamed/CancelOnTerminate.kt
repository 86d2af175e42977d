package unnamed

import androidx.compose.runtime.RememberObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Cancels job when forgotten or abandoned; remembering leaves it untouched.
 */
class CancelOnTerminate(val job: CoroutineScope) : RememberObserver {

    override fun onRemembered() {
    }

    override fun onForgotten() {
        job.cancel(LeftCompositionCancellationException())
    }

    override fun onAbandoned() {
        job.cancel(LeftCompositionCancellationException())
    }
}
