/*
 * A shared cancellation exception that fills in no stack trace.
 */
package unnamed

import java.util.concurrent.CancellationException

public object StacklessCancellation : CancellationException() {
  override fun fillInStackTrace(): Throwable {
    stackTrace = emptyArray()
    return this
  }
}
