/*
 * Declares the bring-into-view contracts. A requester asks for a rectangle to be shown, a parent
 * brings a child's bounds into view, and an abstract Modifier node exposes its coordinates and a
 * fallback parent.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates

/** Stand-ins for Compose foundation's internal bring-into-view types: only what BringIntoViewRequesterList calls. */
interface BringIntoViewRequester {
    suspend fun bringIntoView(rect: Rect?)
}

fun interface BringIntoViewParent {
    suspend fun bringChildIntoView(childCoordinates: LayoutCoordinates, boundsProvider: () -> Rect?)
}

object BringIntoViewTraverseKey

abstract class BringIntoViewRequesterNode : Modifier.Node() {
    abstract val fallback: BringIntoViewParent

    abstract fun bounds(): LayoutCoordinates?
}
