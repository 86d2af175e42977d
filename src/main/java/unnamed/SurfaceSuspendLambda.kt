/*
 * A suspend lambda over PointerInputScope whose body does no work. create builds a fresh instance
 * with arity 2 for each call, and invoke runs it. invokeSuspend only rethrows a failed resume
 * value and then returns Unit.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.coroutines.Continuation

@DebugMetadata(c = "androidx.compose.material.SurfaceKt\$Surface\$1\$2", f = "Surface.kt", l = [], m = "invokeSuspend")
class SurfaceSuspendLambda(
    arity: Int,
    completion: Continuation<Any?>?
) : SuspendLambda(
    arity,
    completion
), Function2<PointerInputScope?, Continuation<*>, Any?> {

    /**
     * The no-argument constructor always throws NullPointerException after delegating.
     */
    constructor() : this(0, null) {
        throw NullPointerException()
    }

    override fun create(
        value: Any?,
        completion: Continuation<*>
    ): Continuation<kotlin.Unit> {
        return SurfaceSuspendLambda(
            2,
            completion as Continuation<Any?>
        ) as Continuation<kotlin.Unit>
    }

    override fun invoke(
        scope: PointerInputScope?,
        continuation: Continuation<*>
    ): Any? {
        return (this.create(
            scope,
            continuation
        ) as SurfaceSuspendLambda).invokeSuspend(kotlin.Unit)
    }

    override fun invokeSuspend(obj: Any?): Any? {
        ResultKt.throwOnFailure(obj)
        return kotlin.Unit
    }
}
