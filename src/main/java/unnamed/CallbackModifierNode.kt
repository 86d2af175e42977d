/*
 * A Compose draw modifier node that runs a supplied drawing lambda first and then draws the node's
 * content, so the lambda's output lies beneath it.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.node.DrawModifierNode

class CallbackModifierNode : Modifier.Node, DrawModifierNode {
    /**
     * Must be assigned before the first draw, or reading it throws.
     */
    lateinit var callback: DrawScope.() -> kotlin.Unit

    /**
     * Always throws, so create instances with the Int constructor.
     */
    constructor() {
        throw NullPointerException()
    }

    constructor(marker: Int)

    override fun onMeasureResultChanged() {}

    override fun ContentDrawScope.draw() {
        callback(this)
        drawContent()
    }
}
