package unnamed

// Minimal stand-in so the network layer compiles; the device side owns it.
fun interface PreAuthRequest {
    fun callback(tags: Any?, valid: Boolean)
}
