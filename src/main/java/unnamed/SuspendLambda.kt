package unnamed

import kotlin.coroutines.Continuation

/** Stand-ins for the Kotlin runtime's internal suspend-lambda support: only what SurfaceSuspendLambda uses. */
abstract class SuspendLambda(val arity: Int, completion: Continuation<Any?>?) {
    abstract fun create(value: Any?, completion: Continuation<*>): Continuation<kotlin.Unit>

    abstract fun invokeSuspend(obj: Any?): Any?
}

annotation class DebugMetadata(val c: String, val f: String, val l: IntArray, val m: String)

object ResultKt {
    /** A failed result handed in is thrown. */
    @JvmStatic
    fun throwOnFailure(obj: Any?) {
        if (obj is Result<*>) obj.getOrThrow()
    }
}
