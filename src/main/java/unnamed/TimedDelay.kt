package unnamed

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.time.Duration

/**
 * A sub-interface of [Delay] that includes a timeout message.
 */
@OptIn(InternalCoroutinesApi::class)
public interface TimedDelay : Delay {
    /**
     * Returns the timeout message for the given [timeout].
     */
    public fun timeoutMessage(timeout: Duration): String
}
