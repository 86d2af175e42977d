package unnamed

import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages

/** Why a call failed before the server answered, with the text shown for it. */
enum class AuthErrorType(private val appMessage: AppMessages) {
    Network(AppMessages.ERROR_MESSAGE_NO_CONNECTIVITY),
    Timeout(AppMessages.TIMED_OUT_REQUEST),
    Handshake(AppMessages.SSL_PINNING_FAILED),
    PeerUnverified(AppMessages.SSL_PINNING_FAILED),
    Server(AppMessages.ERROR_MESSAGE_DEFAULT),
    Unknown(AppMessages.EXCEPTION_MESSAGE_DEFAULT);

    val message: String?
        get() = appMessage.get().message

    companion object {
        /** Timeouts and SSL failures are IOExceptions too, so they are tested first. */
        @JvmStatic
        fun of(t: Throwable): AuthErrorType = when (t) {
            is java.net.SocketTimeoutException -> Timeout
            is javax.net.ssl.SSLHandshakeException -> Handshake
            is javax.net.ssl.SSLPeerUnverifiedException -> PeerUnverified
            is java.io.IOException -> Network
            is retrofit2.HttpException -> if (t.code() in 500..599) Server else Unknown
            else -> Unknown
        }
    }
}
