package unnamed

import com.dravetro.authxsdkv2.data.source.remote.api.AuthType

/**
 * In-memory state of the calls: the key of the pending push request (also its process id), the
 * certificate AuthInterceptor presents for the current request type, and the authorization.
 */
class TokenStore {
    var token: String? = null
    var key: String?
        get() = token
        set(value) {
            token = value
        }
    var isProcessId: String?
        get() = token
        set(value) {
            token = value
        }
    var certType: RequestType? = null
    var certificate: String? = null

    /** Authorization of the current call: "Basic" uses basicToken, "Bearer" uses bearerToken. */
    class OAuthToken {
        var authType: AuthType? = null
        var basicToken: String? = null
        var bearerToken: String? = null
        var oauthToken: String?
            get() = bearerToken
            set(value) {
                bearerToken = value
            }
    }

    companion object {
        @JvmField
        var instance: TokenStore? = null
        private val oauth = OAuthToken()

        fun current(): OAuthToken {
            oauth.basicToken = SdkHolder.instance?.key
            return oauth
        }

        fun getOAuthToken(): OAuthToken = oauth
    }
}
