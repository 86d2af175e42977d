/*
 * Declares a single dispose method for objects that release something when done.
 */
package unnamed

interface Releasable2 {
    fun dispose()
}
