/*
 * Coroutine that feeds a channel: it closes the channel on normal completion, and on cancellation
 * it closes it with the cause.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext

@OptIn(InternalCoroutinesApi::class)
class ProducerCoroutine<E>(parentContext: CoroutineContext, _channel: Channel<E>) : ChannelCoroutine<E>(parentContext, _channel, true, true), ProducerScope<E> {
    override val isActive: Boolean
        get() = super.isActive

    /**
     * If the channel was already closed and the cause was not handled, the cause goes to the
     * context's exception handler.
     */
    override fun onCancelled(cause: Throwable, handled: Boolean) {
        if (!_channel.close(cause) && !handled) {
            handleCoroutineException(context, cause)
        }
    }

    override fun onCompleted(value: kotlin.Unit) {
        _channel.close()
    }
}
