package com.syrovex.authenticator

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.AndroidKeyStoreProvider

/**
 * Drives the app under Robolectric as Android would: the manifest's application (Robolectric makes
 * it) and the launcher activity the package manager names; reads the screen through Compose semantics.
 */
object AppScreen {

    fun launch(): Activity {
        // The device's key store, which Robolectric lacks; the SDK's encrypted preferences need it.
        AndroidKeyStoreProvider.install()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        settle()
        return activity
    }

    /**
     * Lets both clocks run on, so delays, animations and navigation finish: Compose's delay runs on
     * real time, its frames on the main looper's.
     */
    fun settle(seconds: Int = 2) {
        repeat(seconds * 10) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
    }

    /** The texts shown, the activity's window first, then its dialogs. */
    fun texts(): List<String> = nodes().flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    fun click(text: String) {
        button(text).config[SemanticsActions.OnClick].action!!.invoke()
        settle(1)
    }

    /** The clickable node that shows [text]. */
    fun button(text: String): SemanticsNode = nodes().first { node ->
        node.config.getOrNull(SemanticsActions.OnClick) != null &&
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    }

    /** Types into the text field labelled [label]. */
    fun type(label: String, text: String) {
        val node = nodes().first { node ->
            node.config.getOrNull(SemanticsActions.SetText) != null &&
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
        }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle(1)
    }

    fun nodes(): List<SemanticsNode> = rootViews().flatMap { composeRoots(it) }.flatMap {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        all(it.semanticsOwner.rootSemanticsNode)
    }

    @Suppress("UNCHECKED_CAST")
    private fun rootViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance)
        return ArrayList(views as List<View>)
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }
}
