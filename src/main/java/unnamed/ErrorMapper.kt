package unnamed

import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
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

    /**
     * Text for an HTTP status code the server answered with.
     */
    @JvmStatic
    fun convert(code: String): String? = when (code) {
        "401", "403" -> AppMessages.UNAUTHORIZED_REQUEST
        "400", "415" -> AppMessages.UNSUPPORTED_HTTP_CONTENT
        "408" -> AppMessages.TIMED_OUT_REQUEST
        else -> AppMessages.ERROR_MESSAGE_DEFAULT
    }.get().message
}
