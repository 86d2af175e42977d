/*
 * Declares timestamp get and set, plus access to a StateSnapshot.
 */
package unnamed

interface Timestamped {

    fun setTimestamp(timestamp: Long)
    fun getTimestamp(): Long
    fun getSnapshot():StateSnapshot
}
