package unnamed

/**
 * Cancels job on f or p; d leaves it untouched.
 */
class CancelOnTerminate(val job: ho) : L20 {

    override fun d() {
    }

    override fun f() {
        io.cancel(job, jN())
    }

    override fun p() {
        io.cancel(job, jN())
    }
}
