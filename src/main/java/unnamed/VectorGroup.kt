/*
 * Immutable group node in a vector tree, holding a transform, an optional clip path and child
 * nodes. The transform is rotation about a pivot, scale and translation. Groups compare by value
 * and iterate over their children.
 */
package unnamed

import androidx.compose.ui.graphics.vector.PathNode

/**
 * Defaults give an identity transform: no rotation, scale 1, no translation, no clip path and no
 * children.
 */
internal class VectorGroup(
    val name: String = "",
    val rotation: Float = 0.0f,
    val pivotX: Float = 0.0f,
    val pivotY: Float = 0.0f,
    val scaleX: Float = 1.0f,
    val scaleY: Float = 1.0f,
    val translateX: Float = 0.0f,
    val translateY: Float = 0.0f,
    val clipPathData: List<PathNode> = emptyList(),
    val children: List<VectorNode> = emptyList()
) : VectorNode(), Iterable<VectorNode> {
    /**
     * Groups are equal only when every field matches, with the clip path and children compared as
     * lists element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VectorGroup) return false
        if (name != other.name) return false
        if (rotation != other.rotation) return false
        if (pivotX != other.pivotX) return false
        if (pivotY != other.pivotY) return false
        if (scaleX != other.scaleX) return false
        if (scaleY != other.scaleY) return false
        if (translateX != other.translateX) return false
        if (translateY != other.translateY) return false
        if (clipPathData != other.clipPathData) return false
        if (children != other.children) return false
        return true
    }

    /**
     * Folds each field, in the same order equals checks them, with multiplier 31.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + rotation.hashCode()
        result = 31 * result + pivotX.hashCode()
        result = 31 * result + pivotY.hashCode()
        result = 31 * result + scaleX.hashCode()
        result = 31 * result + scaleY.hashCode()
        result = 31 * result + translateX.hashCode()
        result = 31 * result + translateY.hashCode()
        result = 31 * result + clipPathData.hashCode()
        result = 31 * result + children.hashCode()
        return result
    }

    /**
     * The wrapper exposes only hasNext and next, so callers never get the children list's own
     * iterator.
     */
    override operator fun iterator(): Iterator<VectorNode> = object : Iterator<VectorNode> {
        private val iter = children.iterator()
        override fun hasNext() = iter.hasNext()
        override fun next() = iter.next()
    }
}
