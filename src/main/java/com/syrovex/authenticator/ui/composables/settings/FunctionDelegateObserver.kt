/*
 * Wraps a Kotlin function as a LiveData Observer and passes each emitted value to that function.
 */
package com.syrovex.authenticator.ui.composables.settings

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionDelegateObserver<T>(val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Two wrappers are equal when they wrap the same function, so equals and hashCode both follow
   * the function rather than the wrapper.
   */
  override fun equals(other: Any?): Boolean {
    if (other is Observer<*> && other is FunctionAdapter) {
      return function == other.getFunctionDelegate()
    }
    return false
  }

  override fun hashCode(): Int {
    return function.hashCode()
  }

  override fun onChanged(t: T) {
    function.invoke(t)
  }
}
