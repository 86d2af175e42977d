/*
 * Steps through channel elements: hasNext suspends until an element arrives or the channel closes,
 * and next returns that element.
 */
package unnamed

import kotlinx.coroutines.channels.ClosedReceiveChannelException

public interface ChannelIterator<out E> {
    public abstract suspend operator fun hasNext(): Boolean

    @Suppress("INAPPLICABLE_OPERATOR_MODIFIER")
    public abstract operator fun next(): E

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("next")
    public suspend fun nextOrThrow(): E {
        // A false hasNext becomes ClosedReceiveChannelException here instead of a result.
        if (!hasNext()) throw ClosedReceiveChannelException("Channel was closed")
        return next()
    }
}
