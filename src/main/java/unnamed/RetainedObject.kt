package unnamed

/** Stand-in for the object GlobalRef holds. */
interface RetainedObject
