/*
 * Base for a coroutine that is also a send channel: every SendChannel call is delegated to the
 * wrapped channel, while the coroutine's own job tracks its completion.
 */
package unnamed

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlin.coroutines.CoroutineContext

/** Stand-in for kotlinx.coroutines' internal ChannelCoroutine: only what ProducerCoroutine uses. */
@OptIn(InternalCoroutinesApi::class)
abstract class ChannelCoroutine<E>(
    parentContext: CoroutineContext,
    @JvmField protected val _channel: Channel<E>,
    initParentJob: Boolean,
    active: Boolean
) : AbstractCoroutine<kotlin.Unit>(parentContext, initParentJob, active), SendChannel<E> by _channel {
    /**
     * Returns the coroutine itself, so sends made through it reach _channel by delegation.
     */
    val channel: SendChannel<E> get() = this
}
