/*
 * Ties a Disposable to Compose's remember lifecycle. It is created from the factory with the
 * shared scope when remembered, and disposed and cleared when forgotten. Abandonment does nothing.
 */
package unnamed

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.RememberObserver

class SubscriptionHolder(
    @JvmField val factory: (scope: DisposableEffectScope) -> Disposable
) : RememberObserver {

    @JvmField
    var disposable: Disposable? = null

    override fun onRemembered() {
        val scope = DisposeScopes.shared
        disposable = factory(scope)
    }

    override fun onAbandoned() = kotlin.Unit


    override fun onForgotten() {
        disposable?.dispose()
        disposable = null

    }

}
