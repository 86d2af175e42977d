package unnamed

import androidx.emoji2.text.EmojiCompat

object EmojiHolder {
    /**
     * holder.emojiReady stays null whenever EmojiCompat.isConfigured() returns false.
     */
    val config = EmojiReadyHolder().also { holder ->
        holder.emojiReady = if (EmojiCompat.isConfigured()) holder.getEmojiReady else null
    }

}
