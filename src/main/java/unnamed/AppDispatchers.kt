/*
 * Gathers the app's coroutine dispatchers in one object, and shutdown() stops the default executor
 * and then the default scheduler.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

object AppDispatchers {
    @JvmStatic
    val IO: CoroutineDispatcher = DefaultIoScheduler
    @JvmStatic
    val Default: CoroutineDispatcher = DefaultScheduler
    @JvmStatic
    val Main: MainCoroutineDispatcher get() = MainDispatcherLoader.dispatcher
    @JvmStatic
    val Unconfined: CoroutineDispatcher = UnconfinedDispatcher

    fun shutdown() {
        DefaultExecutor.shutdown()
        DefaultScheduler.shutdown()
    }
}
