/*
 * A function object that requires a transition segment and returns a default spring.
 */
package unnamed

import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring

object ZeroSpringFactory : (Any?) -> Any? {
    override operator fun invoke(isExit: Any?): Any? {
        // Any other argument type throws ClassCastException here.
        isExit as Transition.Segment<*>
        return spring<Any>()
    }
}
