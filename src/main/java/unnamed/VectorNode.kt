package unnamed

/** Stand-in for Compose's sealed VectorNode, which VectorGroup extends. */
abstract class VectorNode
