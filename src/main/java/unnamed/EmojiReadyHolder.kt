package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.emoji2.text.EmojiCompat

class EmojiReadyHolder {
    private class EmojiInitCallback(
        private val result: MutableState<Boolean>,
        private val holder: EmojiReadyHolder
    ) : EmojiCompat.InitCallback() {

        override fun onFailed(throwable: Throwable?) {
            holder.emojiReady = StateDefaults.loadFailedState
        }

        override fun onInitialized() {
            result.value = true
            holder.emojiReady = ImmutableBool(true)
        }
    }

    var emojiReady: State<Boolean>? = null

    /**
     * Returns a fixed true once the font is loaded. Otherwise it returns a state that starts false
     * and turns true on initialization. Once kept in emojiReady, that state is returned and no
     * further callback is registered.
     */
    val getEmojiReady: State<Boolean>
        get() {
            emojiReady?.let { return it }
            val emojiCompat = EmojiCompat.get()
            // 1: emoji font already loaded
            return if (emojiCompat.loadState == 1) {
                ImmutableBool(true)
            } else {
                val result = mutableStateOf(false, structuralEqualityPolicy())
                emojiReady = result

                emojiCompat.registerInitCallback(
                    EmojiInitCallback(
                        result = result,
                        holder = this
                    )
                )
                result
            }
        }
}
