package unnamed

/**
 * Which certificate a call presents: the stored one for AUTH and COMMON, the fixed one for EXCLUDE.
 */
enum class RequestType {
    AUTH,
    COMMON,
    EXCLUDE
}
