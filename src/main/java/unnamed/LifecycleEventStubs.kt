/*
 * Offers six static no-op handlers, one per DefaultLifecycleObserver event from create to destroy.
 * Each takes a nullable observer and an owner, ignores both and returns at once.
 */
package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

object LifecycleEventStubs {
    @JvmStatic fun onCreate(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {}
    @JvmStatic fun onStart(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {}
    @JvmStatic fun onResume(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {}
    @JvmStatic fun onPause(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {}
    @JvmStatic fun onStop(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {}
    @JvmStatic fun onDestroy(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {}

}
