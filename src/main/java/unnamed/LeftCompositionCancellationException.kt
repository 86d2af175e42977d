package unnamed

import java.util.concurrent.CancellationException

/** Stand-in for Compose runtime's internal cancellation a scope gets when it leaves the composition. */
class LeftCompositionCancellationException : CancellationException()
