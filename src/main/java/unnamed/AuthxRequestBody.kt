package unnamed

import com.dravetro.authxsdkv2.data.source.remote.api.AuthType

/**
 * The auth and request type of one call, carried with its request (not serialised).
 */
class AuthxRequestBody(builder: Builder) {
    val authType: AuthType? = builder.authType
    val requestType: RequestType? = builder.requestType

    class Builder {
        var authType: AuthType? = null
            private set
        var requestType: RequestType? = null
            private set

        fun authType(authType: AuthType) = apply { this.authType = authType }

        fun requestType(requestType: RequestType) = apply { this.requestType = requestType }
    }
}

typealias AuthxRequest = AuthxRequestBody
