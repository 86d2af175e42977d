package unnamed

/**
 * Extends hR.b, so it can be passed wherever hR.b is expected.
 */
interface ResultListener : hR.b {

    fun onResult(result: ResultData)

}
