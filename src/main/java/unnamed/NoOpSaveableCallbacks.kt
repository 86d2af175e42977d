/*
 * clear empties the given registry, and equal returns false for every pair, including an object
 * compared with itself.
 */
package unnamed

object NoOpSaveableCallbacks : SaveableCallbacks {
    override fun clear(registry: SaveableCallbacks.SaveableRegistry) {
        registry.clear()
    }

    override fun equal(a: Any?, b: Any?): Boolean {
        return false
    }
}
