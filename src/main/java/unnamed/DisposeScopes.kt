package unnamed

import androidx.compose.runtime.DisposableEffectScope

/** Stand-in for Compose runtime's internal shared effect scope: only what SubscriptionHolder uses. */
object DisposeScopes {
    val shared = DisposableEffectScope()
}
