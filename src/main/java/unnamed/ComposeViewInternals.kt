package unnamed

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Stand-ins for Compose UI and runtime internals: only what ComposeViewUtils calls. */

/** Global snapshot manager's started flag. */
object WC {
    @JvmField
    val a = AtomicBoolean(false)
}

/** Coroutine that sends apply notifications for each signal on [channel]. */
class ApplyNotificationSender(val channel: Channel<kotlin.Unit>, completion: Continuation<*>?) : suspend (CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (signal in channel) Snapshot.sendApplyNotifications()
    }
}

/** Global write observer that signals [channel]. */
class wA(val kind: Int, val channel: Channel<kotlin.Unit>) : (Any) -> kotlin.Unit {
    override fun invoke(state: Any) {
        channel.trySend(kotlin.Unit)
    }
}

/** Global snapshot state: lock, write observers and advance. */
object ma0 {
    @JvmField
    val c = Any()

    @JvmField
    var i: List<(Any) -> kotlin.Unit> = emptyList()

    @JvmStatic
    fun a() {
        Snapshot.sendApplyNotifications()
    }
}

/** The compose view that hosts the composition. */
class n4(context: Context, val coroutineContext: CoroutineContext) : View(context) {
    val view: View get() = this
    val root: Any? = null
}

/** Applier over the view's root node. */
class Bi0(val root: Any?)

/** Composition of [applier] under [parent]. */
class km(val parent: CompositionContext, val applier: Bi0)

/** Composition stored in the view's tag; [m] sets its content. */
class sm0(val owner: n4, val original: km) {
    var content: (@Composable () -> kotlin.Unit)? = null

    fun m(content: @Composable () -> kotlin.Unit) {
        this.content = content
    }
}
