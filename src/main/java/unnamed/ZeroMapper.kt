/*
 * Maps any Number to 0; null or non-Number input throws instead.
 */
package unnamed

import kotlin.jvm.internal.Lambda

object ZeroMapper : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        (value as Number).toInt()
        return 0
    }

}
