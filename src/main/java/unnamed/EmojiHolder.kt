package unnamed

object EmojiHolder {
    /**
     * holder.a stays null whenever androidx.emoji2.text.d.c() returns false.
     */
    val config = rr().also { holder ->
        holder.a = if (androidx.emoji2.text.d.c()) holder.a() else null
    }

}
