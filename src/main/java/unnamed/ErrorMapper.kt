package unnamed

import com.dravetro.authxsdkv2.utile.AppMessage

/**
 * Turns SDK messages into the text shown to the user.
 */
object ErrorMapper {
    /**
     * The message text followed by the detail, e.g. "We received an invalid authenticator type. Face".
     */
    fun formatMessage(message: AppMessage, detail: String): String {
        return "${message.message} $detail"
    }
}
