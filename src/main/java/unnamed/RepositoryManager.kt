package unnamed

/**
 * The repositories the SDK calls, and the type of the call being prepared. AuthxSDK assigns
 * requestBody and then calls authxRequest(), which also tells AuthInterceptor which certificate
 * and authorization the call sends.
 */
class RepositoryManager(
    val authRepository: AuthRepository,
    val commonRepository: CommonRepository,
    val authenticationRepository: AuthenticationRepository,
    val deviceRepository: PushEventListener
) {
    var requestBody: AuthxRequestBody? = null

    fun authxRequest(): AuthxRequestBody? {
        if (TokenStore.instance == null) {
            TokenStore.instance = TokenStore()
        }
        TokenStore.instance!!.certType = requestBody?.requestType
        TokenStore.instance!!.certificate = SecureDataStore.certificate()
        TokenStore.current().authType = requestBody?.authType
        return requestBody
    }
}
