package unnamed

/** Stand-in for the default elevation overlay that Defaults provides. */
object DefaultElevationOverlay {
    val overlay: Any? = null
}
