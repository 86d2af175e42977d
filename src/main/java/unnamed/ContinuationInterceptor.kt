/*
 * Defines a coroutine context element, registered under its own Key, that wraps continuations and
 * later releases the wrapped ones.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

interface ContinuationInterceptor : CoroutineContext.Element {

    fun <T> interceptContinuation(continuation: Continuation<in T>): Continuation<T>

    fun releaseInterceptedContinuation(continuation: Continuation<*>)

    object Key : CoroutineContext.Key<ContinuationInterceptor>

    companion object {
        const val h = 0
    }
}
