package unnamed

object u20 {
    val RectangleShape: b90 = RectangleShapeImpl()

    /** The rectangular shape */
    private class RectangleShapeImpl : b90 {
        // Ignores layoutDirection and density; the outline depends only on size.
        override fun a(size: Long, layoutDirection: fL, density: rs): WV =
            WV.b(MX.a(PU.b, size))

        override fun toString(): String = "RectangleShape"
    }
}
