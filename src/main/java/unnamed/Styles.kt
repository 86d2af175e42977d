package unnamed

import android.text.TextPaint
import android.text.style.CharacterStyle

class Styles {
    companion object {
        val NoOpStyle: CharacterStyle = NoOpCharacterStyle()
    }

    /**
     * No-op character style.
     *
     * Note that [updateDrawState] does not change any drawing parameters.
     */
    private class NoOpCharacterStyle : CharacterStyle() {
        /**
         * Accepts null and leaves tp unchanged, so the span alters nothing when drawn.
         */
        override fun updateDrawState(tp: TextPaint?) = kotlin.Unit
    }
}
