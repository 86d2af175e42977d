package unnamed

// Minimal stand-in so the network layer compiles; the device side (FcmNotificationHandler) owns it.
interface MessageRouter {
    fun onAuthenticated()
}
