package unnamed

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.AndroidUiDispatcher
import com.syrovex.authenticator.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

object ComposeViewUtils {

    val wrapContentParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * Here we get or create a [sm0] for the given [parent].
     * The [context] is used to create a [km] for the composition.
     * The [content] is the composable to set.
     */
    fun getOrCreateComposeView(
        parent: AbstractComposeView,
        context: CompositionContext,
        content: @Composable () -> kotlin.Unit
    ): sm0 {
        // compareAndSet lets only the first call launch the channel coroutine and register its
        // observer; later calls skip this block.
        if (WC.a.compareAndSet(false, true)) {
            val channel: Channel<kotlin.Unit> = Channel(1)
            CoroutineScope(AndroidUiDispatcher.Main).launch(block = ApplyNotificationSender(channel, null))
            val observer = wA(1, channel)
            // ma0.i is read and replaced while holding ma0.c.
            synchronized(ma0.c) {
                ma0.i = ma0.i + observer
            }
            ma0.a()
        }

        val editingInspectorView = run {
            // A first child that is not n4 gives null, so a new n4 is added after it; an empty
            // parent is cleared and receives one.
            if (parent.childCount > 0) {
                val existingChild = parent.getChildAt(0)
                existingChild as? n4
            } else {
                parent.removeAllViews()
                null
            }
        } ?: n4(
            parent.context, context.effectCoroutineContext
        ).also { view ->
            parent.addView(
                view.view, wrapContentParams
            )
        }

        val uiWidgetOwner = Bi0(editingInspectorView.root)
        val recomposer = km(context, uiWidgetOwner)
        // Reuse the composition stored in the view's tag, or create and store a new one
        val composeView = (editingInspectorView.view.getTag(R.id.wrapped_composition_tag)
                as? sm0) ?: sm0(editingInspectorView, recomposer).also {
            editingInspectorView.view.setTag(
                R.id.wrapped_composition_tag,
                it
            )
        }
        // Content is set on every call, including when the composition was reused.
        composeView.m(content)
        return composeView
    }

}
