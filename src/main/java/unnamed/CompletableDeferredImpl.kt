package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.InternalForInheritanceCoroutinesApi
import kotlinx.coroutines.Job

/** Stand-in for kotlinx.coroutines' internal CompletableDeferredImpl: the public factory's deferred under that name. */
@OptIn(InternalForInheritanceCoroutinesApi::class)
class CompletableDeferredImpl<T>(parent: Job?) : CompletableDeferred<T> by kotlinx.coroutines.CompletableDeferred(parent)
