package unnamed

/** Stand-in for the policy NoOpSaveableCallbacks implements. */
interface SaveableCallbacks {
    fun clear(registry: SaveableRegistry)

    fun equal(a: Any?, b: Any?): Boolean

    interface SaveableRegistry {
        fun clear()
    }
}
