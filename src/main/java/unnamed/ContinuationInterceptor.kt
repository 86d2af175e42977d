package unnamed

interface ContinuationInterceptor : Xn.a {

    fun <T> interceptContinuation(continuation: qn<in T>): qn<T>

    fun releaseInterceptedContinuation(continuation: qn<*>)

    /**
     * Single key object shared by every interceptor of this type.
     */
    object Key : Xn.b<ContinuationInterceptor>

    companion object {
        const val h = 0
    }
}
