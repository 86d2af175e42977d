/*
 * Declares dispatchers and a loader that forward to the kotlinx.coroutines Dispatchers objects:
 * IO, Default, Unconfined and Main. Both shutdown methods are empty, so calling them leaves the
 * shared dispatchers running.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.Runnable

// Stand-ins for the kotlinx.coroutines internals AppDispatchers names; each runs on the library's
// own dispatcher.

object DefaultIoScheduler : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) = Dispatchers.IO.dispatch(context, block)
}

object DefaultScheduler : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) = Dispatchers.Default.dispatch(context, block)
    fun shutdown() {}
}

object UnconfinedDispatcher : CoroutineDispatcher() {
    /**
     * Returning false tells the library to resume coroutines in place on the calling thread rather
     * than calling dispatch.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean = false
    override fun dispatch(context: CoroutineContext, block: Runnable) = Dispatchers.Unconfined.dispatch(context, block)
}

object MainDispatcherLoader {
    /**
     * This is a getter, so every read returns Dispatchers.Main instead of a value cached when the
     * object was first used.
     */
    val dispatcher: MainCoroutineDispatcher get() = Dispatchers.Main
}

object DefaultExecutor {
    fun shutdown() {}
}
