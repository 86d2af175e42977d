package unnamed

/** Stand-in for the result ResultListener receives. */
interface ResultData
