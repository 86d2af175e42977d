package unnamed

/** Stand-in for the snapshot type Timestamped returns. */
interface StateSnapshot
