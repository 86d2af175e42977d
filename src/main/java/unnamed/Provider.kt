/*
 * Functional interface that resolves a ProviderKey to a ProviderResult, with a shared
 * IndexedProvider default.
 */
package unnamed

fun interface Provider {
    fun provide(key: ProviderKey): ProviderResult

    object Defaults {
        @JvmField
        val defaults = IndexedProvider(26)
    }
}
