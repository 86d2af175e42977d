package unnamed

import kotlin.time.Duration

/**
 * A sub-interface of [es] that includes a timeout message.
 */
public interface TimedDelay : es {
    /**
     * Returns the timeout message for the given [timeout].
     */
    public fun timeoutMessage(timeout: Duration): String
}
