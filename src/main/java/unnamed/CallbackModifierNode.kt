package unnamed

class CallbackModifierNode : Modifier.ModifierNode, ConfigHolder {
    lateinit var callback: DrawScope.() -> Unit

    constructor() {
        throw NullPointerException()
    }

    constructor(marker: Int)

    override fun onMeasureResultChanged() {}

    /**
     * The callback runs before drawContent, so anything it draws sits beneath the content. Calling
     * draw before callback is set throws.
     */
    override fun draw(drawScope: ContentDrawScope) {
        callback(drawScope)
        drawScope.drawContent()
    }
}
