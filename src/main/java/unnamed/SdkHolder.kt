package unnamed

/** Holds the key the app hands to AuthxApp.initApp. */
class SdkHolder {
    var key: String? = null

    companion object {
        @JvmField
        var instance: SdkHolder? = null
    }
}
