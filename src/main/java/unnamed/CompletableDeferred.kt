package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

@Suppress("FunctionName")
public fun <T> CompletableDeferred(parent: Job? = null): CompletableDeferred<T> =
    CompletableDeferredImpl(parent)

/**
 * Completes this instance of [CompletableDeferred] with the value of the specified [result]
 * as a success or a failure if it is an instance of [Result.Failure].
 */
public fun <T> CompletableDeferred<T>.completeWith(result: Result<T>): Boolean =
    result.exceptionOrNull()?.let { completeExceptionally(it) } ?: complete(result.getOrThrow())

/**
 * Creates an already _completed_ deferred value with a given [value] as a result.
 */
@Suppress("FunctionName")
public fun <T> CompletableDeferred(value: T): CompletableDeferred<T> =
    CompletableDeferredImpl<T>(parent = null).apply { complete(value) }
