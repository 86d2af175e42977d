/*
 * A result listener that also exposes an explicit release call.
 */
package unnamed

interface Releasable : ResultListener {
    fun release()
}
