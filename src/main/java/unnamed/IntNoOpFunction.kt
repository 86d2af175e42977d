package unnamed

import kotlin.jvm.internal.Lambda

object IntNoOpFunction : Lambda<Any?>(1), Function1<Any?, Any?> {
    // The argument is only unboxed; the result is always 0
    override fun invoke(value: Any?): Any? {
        (value as Number).toInt()
        // A non-Number argument throws ClassCastException before 0 is returned.
        return 0
    }
}
