package unnamed

class u00<E>(parentContext: Xn, _channel: Bi<E>) : Di<E>(parentContext, _channel, true, true), v00<E> {
    override val isActive: Boolean
        get() = super.isActive

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // The cause is reported only when closing the channel fails and nothing handled it.
        if (!_channel.close(cause) && !handled) {
            eo.handleCoroutineException(context, cause)
        }
    }

    /**
     * Normal completion closes the channel with no cause.
     */
    override fun onCompleted(value: Li0) {
        _channel.close()
    }
}
