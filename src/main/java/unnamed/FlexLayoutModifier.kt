/*
 * Measures its child with the main-axis limits relaxed, clamps its own size back into the incoming
 * constraints, and lets placementBlock position the child within the leftover space. orientation
 * and placementBlock are lateinit, so both must be set before the first measure pass.
 */
package unnamed

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

class FlexLayoutModifier : Modifier.Node(), LayoutModifierNode {
    lateinit var placementBlock: (IntSize, LayoutDirection) -> IntOffset
    var expandOnMax: Boolean = false
    lateinit var orientation: Orientation

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        // Vertical keeps the incoming width bounds and drops the height minimum to 0, and
        // Horizontal does the reverse. expandOnMax also lifts the main-axis maximum to Infinity.
        val placeable = measurable.measure(
            constraints = Constraints(
                minWidth = if (orientation == Orientation.Vertical) constraints.minWidth else 0,
                maxWidth = if (orientation != Orientation.Vertical && expandOnMax) Constraints.Infinity else constraints.maxWidth,
                minHeight = if (orientation == Orientation.Horizontal) constraints.minHeight else 0,
                maxHeight = if (orientation != Orientation.Horizontal && expandOnMax) Constraints.Infinity else constraints.maxHeight,
            ),
        )
        val width = placeable.width.coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = placeable.height.coerceIn(constraints.minHeight, constraints.maxHeight)
        return layout(
            width = width,
            height = height,
            alignmentLines = emptyMap(),
        ) {
            // Leftover space can be negative. A horizontal child measured 150 wide under maxWidth
            // 100 gives a width of 100 and passes -50 to placementBlock.
            val position = placementBlock(IntSize(width - placeable.width, height - placeable.height), layoutDirection)
            placeable.place(position)
        }
    }
}
