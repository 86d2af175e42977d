package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Holds one shared Shape whose outline is the rectangle from the origin to the given size, the
 * same for every layout direction and density. Because it keeps no state, one instance serves all
 * callers.
 */
object RectangleShapeKt {
    val RectangleShape: Shape = RectangleShapeImpl()

    /** The rectangular shape */
    private class RectangleShapeImpl : Shape {
        // Ignores layoutDirection and density; the outline depends only on size.
        override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline =
            Outline.Rectangle(Rect(Offset.Zero, size))

        override fun toString(): String = "RectangleShape"
    }
}
