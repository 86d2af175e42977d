/*
 * Passes one bring-into-view request to every registered requester node. Each node hands its
 * current bounds and the requested area to a BringIntoViewParent, which brings that area into
 * view.
 */
package unnamed

import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.node.findNearestAncestor
import androidx.compose.ui.unit.toSize

internal class BringIntoViewRequesterList : BringIntoViewRequester {
    val requesters = mutableVectorOf<BringIntoViewRequesterNode>()
    override suspend fun bringIntoView(rect: Rect?) {
        var i = 0
        // The size is read once before the loop, so nodes added to requesters during the
        // suspending calls are not visited in this pass.
        val size = requesters.size
        if (size > 0) {
            do {
                val node = requesters[i]
                // The nearest ancestor parent handles the request; the node's own parent is the fallback.
                val requester = node.findNearestAncestor(BringIntoViewTraverseKey) as BringIntoViewParent?
                    ?: node.fallback
                // A node whose bounds() is null is skipped.
                node.bounds()?.let { coordinates ->
                    requester.bringChildIntoView(coordinates) {
                        // With no rect given, the node's whole size placed at the origin is used,
                        // read again each time the parent calls the lambda.
                        rect ?: node.bounds()?.size?.toSize()?.toRect()
                    }
                }
                i++
            } while (i < size)
        }
    }
}
