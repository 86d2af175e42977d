package unnamed

/** The session an authentication answer belongs to; its observer hears when it completed. */
class Session(val observer: Observer) {
    fun interface Observer {
        fun onUpdated()
    }
}
