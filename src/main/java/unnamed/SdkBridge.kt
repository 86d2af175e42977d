package unnamed

// Minimal stand-in so the network layer compiles; the device side owns the keystore bridge.
class SdkBridge {
    fun removeKey(alias: String?) {}
    fun storeCertificate(alias: String, certificate: String?) {}

    companion object {
        @JvmField
        var instance: SdkBridge? = null
    }
}
