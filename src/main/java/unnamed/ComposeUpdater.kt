/*
 * Returns a fixed list of hex-encoded strings.
 */
package unnamed

/**
 * The su binary paths, hex encoded like the other hidden strings of CheckDevice.
 */
object ComposeUpdater {
    /**
     * Builds a new fourteen-entry list on every call, always in the same order. Each entry has an
     * even number of hex digits, two per byte.
     */
    @JvmStatic
    fun stubList(): List<String> = listOf(
        "2f646174612f6c6f63616c2f7375",
        "2f646174612f6c6f63616c2f62696e2f7375",
        "2f646174612f6c6f63616c2f7862696e2f7375",
        "2f7362696e2f7375",
        "2f73752f62696e2f7375",
        "2f73797374656d2f62696e2f7375",
        "2f73797374656d2f62696e2f2e6578742f7375",
        "2f73797374656d2f62696e2f6661696c736166652f7375",
        "2f73797374656d2f73642f7862696e2f7375",
        "2f73797374656d2f7573722f77652d6e6565642d726f6f742f7375",
        "2f73797374656d2f7862696e2f7375",
        "2f63616368652f7375",
        "2f646174612f7375",
        "2f6465762f7375"
    )
}
