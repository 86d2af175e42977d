/*
 * Sends the SDK's authentication, enrollment, OTP, soft-token, device, sign-out, password,
 * auth-info and image calls to a Retrofit service and hands each outcome back through a
 * MutableLiveData. Most calls take the same path: read the stored encryption key through
 * PreferenceStore, serialize the request to JSON, encrypt it with a RequestEncryptor built from
 * the request's authxRequest, enqueue the matching api call, and return the LiveData at once so
 * the caller observes it for the later result. Responses go to callback objects that get the
 * request, the LiveData, this repository or a Session, and a number. Shared state sits in the
 * injected SharedPreferences and in the process-wide TokenStore and SdkBridge instances, which are
 * created lazily when null. The companion maps HTTP error codes, calling deleteKeystoreKey for two
 * of them, and can wipe stored keys and preferences.
 */
package unnamed

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.data.source.remote.model.response.DeviceVerificationResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.EnrollAuthResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.ImageUpdateResponse
import com.dravetro.authxsdkv2.domain.model.other.Authenticator
import com.dravetro.authxsdkv2.domain.model.request.AuthenticationRequest
import com.dravetro.authxsdkv2.domain.model.request.ChangePasswordRequest
import com.dravetro.authxsdkv2.domain.model.request.CommonRequest
import com.dravetro.authxsdkv2.domain.model.request.DeviceVerificationRequest
import com.dravetro.authxsdkv2.domain.model.request.EnrollmentAuthorizationRequest
import com.dravetro.authxsdkv2.domain.model.request.GenerateSoftTokenRequest
import com.dravetro.authxsdkv2.domain.model.request.GetAuthInfoRequest
import com.dravetro.authxsdkv2.domain.model.request.ImageUpdateRequest
import com.dravetro.authxsdkv2.domain.model.request.SignOutRequest
import com.dravetro.authxsdkv2.domain.model.request.UserAuthInfoUpdateRequest
import com.dravetro.authxsdkv2.domain.model.request.ValidateSMSOTPRequest
import com.dravetro.authxsdkv2.dto.dUserData
import com.dravetro.authxsdkv2.dto.enums.AuthTypeStrength
import com.dravetro.authxsdkv2.dto.enums.AuthenticationMode
import com.dravetro.authxsdkv2.dto.enums.AuthenticationRule
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.dto.result.AuthInfoResult
import com.dravetro.authxsdkv2.dto.result.GenerateSoftTokenResult
import com.dravetro.authxsdkv2.data.source.remote.model.response.OTPResponse
import com.dravetro.authxsdkv2.dto.result.OTPValidateResult
import com.dravetro.authxsdkv2.dto.result.PasswordChangeResult
import com.dravetro.authxsdkv2.dto.result.SignOutResult
import com.dravetro.authxsdkv2.sdk.SdkContext
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError
import com.dravetro.authxsdkv2.utile.comunimodel.setSuccess
import com.dravetro.authxsdkv2.utile.crypto.tee.BiometricSecurityProfile
import com.dravetro.authxsdkv2.utile.crypto.tee.SecurityProfile
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType
import com.dravetro.authxsdkv2.utile.exception.AuthxException
import com.dravetro.authxsdkv2.utile.ext.toJsonString
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.net.SocketTimeoutException
import java.security.KeyStore
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * preferences and sessionStore are internal rather than private so that EnrollmentCallback and the
 * companion functions can reach them through a repository reference.
 */
class CommonRepoImp(

    private val api: AuthApiService,
    private val signer: KeyManager,
    internal val preferences: SharedPreferences,
    internal val sessionStore: MessageRouter

) : CommonRepository, AuthenticationRepository {

    /**
     * Succeeds with an empty string only when the alias stored in preferences names a key entry in
     * AndroidKeyStore and that entry can be read. A missing alias, an entry that is not a key, and
     * a read failure all produce the same error message.
     */
    override fun certStatus(): AuthxResult<String> {
        // AndroidKeyStore must be loaded before it can be queried; it takes no input stream, hence
        // load(null).
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val keyAlias = PreferenceStore.readKeystoreAlias(preferences)
        if (keyStore.containsAlias(keyAlias) && keyStore.isKeyEntry(keyAlias)) {
            return try {
                // The returned entry is not used; the call is made only to see whether reading it
                // throws.
                keyStore.getEntry(keyAlias, null)
                AuthxResult.Companion.success("")
            } catch (e: Exception) {
                // An unreadable key entry is dropped so it can be created again
                deleteKeystoreKey()
                AuthxResult.Companion.error(message = "Issue on CCC")
            }
        }
        return AuthxResult.Companion.error(message = "Issue on CCC")
    }

    /**
     * If TokenStore holds no token (null or empty), this throws AuthxException before any network
     * work, so callers must catch it as well as observe the returned LiveData.
     */
    override fun authentication(request: AuthenticationRequest): MutableLiveData<AuthxResult<String>> {
        val result = MutableLiveData<AuthxResult<String>>()
        if (TokenStore.instance == null) {
            TokenStore.instance = TokenStore()
        }
        val key = TokenStore.instance!!.token
        if (key.isNullOrEmpty()) {
            throw AuthxException(
                AppMessages.AUTHENTICATION_TIMEOUT.get().message!!
            )
        }
        val encryptionKey = PreferenceStore.readEncryptionKey(preferences)
        val sdk = SdkContext.getInstance()
        // True only for the trusted-environment and StrongBox levels. Any other level, including a
        // null securityLevels, gives false, so a device reporting SECURITY_LEVEL_STRONGBOX sends
        // true and one with no level sends false.
        val tospRequired = sdk.securityLevels == TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT ||
                sdk.securityLevels == TEESEType.SECURITY_LEVEL_STRONGBOX
        // biometricTypes!! throws a NullPointerException when the SDK context has no biometric
        // types, before anything is sent.
        request.authenticator = Authenticator(
            "TestID",
            tospRequired,
            AuthenticationMode.KeystoreAuthenticated,
            sdk.biometricTypes!!,
            AuthenticationRule.KSA,
            request.type.toString()
        )
        // authenticator and key must both be set before toJsonString runs on the next line, since
        // only fields present at that moment reach the encrypted payload.
        request.key = key
        val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), encryptionKey)
        api.authenticate(encrypted).enqueue(
            ResponseCallback(request, result, this, 5)
        )
        return result
    }

    /**
     * Refuses the pending push request (its key comes from TokenStore); the pending request is
     * then cleared like an approved one.
     */
    override fun rejectAuthentication(request: AuthenticationRequest): MutableLiveData<AuthxResult<String>> {
        val result = MutableLiveData<AuthxResult<String>>()
        // The safe call gives a null key when no TokenStore exists yet; unlike authentication,
        // this method neither creates one nor checks the token.
        request.key = TokenStore.instance?.token
        val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), PreferenceStore.readEncryptionKey(preferences))
        // Instead of this repository, the handler gets a Session wrapping a lambda that calls
        // sessionStore.onAuthenticated.
        api.rejectAuthentication(encrypted).enqueue(
            AuthResultHandler(request, result, Session { sessionStore.onAuthenticated() }, 10, false)
        )
        return result
    }

    /** Approves a scanned request; the caller has set its key. */
    override fun qrAuthentication(request: AuthenticationRequest): MutableLiveData<AuthxResult<String>> {
        val result = MutableLiveData<AuthxResult<String>>()
        val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), PreferenceStore.readEncryptionKey(preferences))
        // Relies on request.key already being set; nothing here fills it in before encryption.
        api.qrAuthentication(encrypted).enqueue(
            ResponseCallback(request, this, result, 3)
        )
        return result
    }

    override fun generateSMSOTP(request: CommonRequest): MutableLiveData<AuthxResult<OTPResponse>> {
        val result = MutableLiveData<AuthxResult<OTPResponse>>()
        val encryptionKey = PreferenceStore.readEncryptionKey(preferences)
        val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), encryptionKey)
        // The OTP request goes out through the api's sendCommonRequest call, not a dedicated OTP
        // call.
        api.sendCommonRequest(encrypted).enqueue(
            AuthResultHandler(request, this, result, 13, false)
        )
        return result
    }

    override fun generateSoftToken(request: GenerateSoftTokenRequest): MutableLiveData<AuthxResult<GenerateSoftTokenResult>> {
        val result = MutableLiveData<AuthxResult<GenerateSoftTokenResult>>()
        val encryptionKey = PreferenceStore.readEncryptionKey(preferences)
        val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), encryptionKey)
        api.generateSoftToken(encrypted).enqueue(
            ResponseCallback(request, this, result, 7)
        )
        return result
    }

    override fun validateSMSOTP(request: ValidateSMSOTPRequest): MutableLiveData<AuthxResult<OTPValidateResult>> {
        val result = MutableLiveData<AuthxResult<OTPValidateResult>>()
        val encryptionKey = PreferenceStore.readEncryptionKey(preferences)
        val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), encryptionKey)
        api.validateSmsOtp(encrypted).enqueue(
            AuthResultHandler(request, this, result, 15, false)
        )
        return result
    }

    override fun deviceVerification(request: DeviceVerificationRequest): MutableLiveData<AuthxResult<DeviceVerificationResponse>> {
        val result = MutableLiveData<AuthxResult<DeviceVerificationResponse>>()
        val encryptionKey = PreferenceStore.readEncryptionKey(preferences)
        val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), encryptionKey)
        api.verifyDevice(encrypted).enqueue(
            ResponseCallback(request, this, result, 6)
        )
        return result
    }

    /**
     * Suspends while the CSR is generated, so it must be called from a coroutine. It throws
     * AuthxException when the SDK has no security profile, before any key work begins.
     */
    override suspend fun enrollmentAuthorization(request: EnrollmentAuthorizationRequest): MutableLiveData<AuthxResult<String>> {
        val result = MutableLiveData<AuthxResult<String>>()
        val sdk = SdkContext.getInstance()
        if (sdk.getSecurityProfile() == null) {
            throw AuthxException("Security Profile can't find")
        }
        val encryptionKey = PreferenceStore.readEncryptionKey(preferences)
        // Captured here and handed to EnrollmentCallback, which stores its name under
        // "sp_reg_auth" once enrollment succeeds.
        val type = sdk.biometricTypes

        // Key generation runs off the caller's thread; its result carries the CSR
        val documentResult = GlobalScope.async(Dispatchers.IO) {
            signer.generateCsr(
                PreferenceStore.readKeyAlias(preferences),
                preferences.getString("user", "") as String,
                BiometricSecurityProfile(
                    true,
                    false,
                    false,
                    SecurityProfile(SdkContext.getInstance().biometricTypes!!, SdkContext.getInstance().securityLevels!!)
                )
            )
        }
        // await suspends until generateCsr finishes, and any exception thrown inside the async
        // block is rethrown here to the caller.
        val documentResponse = documentResult.await()
        // Only SUCCESS goes on to the network call; ERROR posts the CSR error, and any other
        // status returns the LiveData with no value ever set.
        when (documentResponse.status) {
            AuthxResult.Status.SUCCESS -> {
                request.csr = documentResponse.data
                if (TokenStore.instance == null) {
                    TokenStore.instance = TokenStore()
                }
                request.key = TokenStore.instance!!.token
                request.authTypeStrength = AuthTypeStrength.StrongBio
                // The username is the email field of the user JSON saved in preferences. With no
                // saved user, fromJson of an empty string returns null and reading email throws.
                request.username = Gson().fromJson(preferences.getString("user", "") as String, dUserData::class.java).email
                val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), encryptionKey)
                api.enrollAuth(encrypted).enqueue(
                    EnrollmentCallback(request, result, this@CommonRepoImp, type)
                )
            }
            AuthxResult.Status.ERROR -> result.setError(errorMessage = documentResponse.error?.errorMessage)
            else -> { }
        }
        return result
    }

    override fun signOut(request: SignOutRequest): MutableLiveData<AuthxResult<SignOutResult>> {
        val result = MutableLiveData<AuthxResult<SignOutResult>>()
        val encryptionKey = PreferenceStore.readEncryptionKey(preferences)
        val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), encryptionKey)
        api.signOut(encrypted).enqueue(
            AuthResultHandler(request, result, this, 14, false)
        )
        return result
    }

    override fun changePassword(request: ChangePasswordRequest): MutableLiveData<AuthxResult<PasswordChangeResult>> {
        val result = MutableLiveData<AuthxResult<PasswordChangeResult>>()
        val encryptionKey = PreferenceStore.readEncryptionKey(preferences)
        val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), encryptionKey)
        api.changePassword(encrypted).enqueue(
            AuthResultHandler(request, this, result, 12, false)
        )
        return result
    }

    override fun updateAuthInfo(request: UserAuthInfoUpdateRequest): MutableLiveData<AuthxResult<String>> {
        val result = MutableLiveData<AuthxResult<String>>()
        val encryptionKey = PreferenceStore.readEncryptionKey(preferences)
        val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), encryptionKey)
        api.updateUserAuthInfo(encrypted).enqueue(
            AuthResultHandler(request, this, result, 11, false)
        )
        return result
    }

    override fun getAuthInfo(request: GetAuthInfoRequest): MutableLiveData<AuthxResult<AuthInfoResult>> {
        val result = MutableLiveData<AuthxResult<AuthInfoResult>>()
        val encryptionKey = PreferenceStore.readEncryptionKey(preferences)
        val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), encryptionKey)
        api.getAuthInfo(encrypted).enqueue(
            ResponseCallback(request, this, result, 4)
        )
        return result
    }

    override fun updateImage(request: ImageUpdateRequest): MutableLiveData<AuthxResult<ImageUpdateResponse>> {
        val result = MutableLiveData<AuthxResult<ImageUpdateResponse>>()
        val encryptionKey = PreferenceStore.readEncryptionKey(preferences)
        val encrypted = RequestEncryptor(request.authxRequest!!).encrypt(toJsonString(request), encryptionKey)
        api.updateImage(encrypted).enqueue(
            ResponseCallback(request, this, result, 8)
        )
        return result
    }

    /**
     * Lazily creates the shared SdkBridge and passes it the value read by readEncryptionKey as the
     * entry to remove.
     */
    internal fun deleteKeystoreKey() {
        if (SdkBridge.instance == null) {
            SdkBridge.instance = SdkBridge()
        }
        SdkBridge.instance!!.removeKey(PreferenceStore.readEncryptionKey(preferences))
    }

    /**
     * Handles the enrollAuth response. It decrypts the body with the same request's authxRequest,
     * stores the returned certificate under the key alias, sets "push_registered" to true, records
     * the authentication type name (or null) under "sp_reg_auth", and then posts success with an
     * empty string.
     */
    private class EnrollmentCallback(
        private val request: EnrollmentAuthorizationRequest,
        private val data: MutableLiveData<AuthxResult<String>>,
        private val repo: CommonRepoImp,
        private val type: AuthenticationType?
    ) : Callback<String> {

        override fun onResponse(call: Call<String>, response: Response<String>) {
            if (response.isSuccessful) {
                try {
                    val raw = response.body().toString()
                    val decrypted = RequestEncryptor(request.authxRequest!!).decrypt(raw)
                    val resType = type
                    val liveData = data
                    val resData = Gson().fromJson(decrypted, EnrollAuthResponse::class.java)
                    if (SdkBridge.instance == null) {
                        SdkBridge.instance = SdkBridge()
                    }
                    SdkContext.requestContext()
                    val prefs = repo.preferences
                    SdkBridge.instance!!.storeCertificate(
                        PreferenceStore.readKeyAlias(prefs),
                        resData.certificate
                    )
                    // The flags are written only after storeCertificate returns. If it throws
                    // IllegalStateException, neither flag is written and an error is posted
                    // instead.
                    PreferenceStore.write(prefs, "push_registered", true)
                    PreferenceStore.write(
                        prefs,
                        "sp_reg_auth",
                        if (resType != null) resType.name else null
                    )
                    liveData.setSuccess("")
                } catch (e: IllegalStateException) {
                    data.setError(true, errorMessage = e.message)
                } catch (e: JsonSyntaxException) {
                    data.setError(true, errorMessage = e.message)
                }
            } else {
                // A non-2xx response goes through resolveErrorCode, so codes 489 and 487 reach the
                // observer as "401". The message comes from ErrorMapper.convert for the resolved
                // code.
                val code = resolveErrorCode(repo, response)
                data.setError(errorCode = code, errorMessage = ErrorMapper.convert(code))
            }
        }

        /**
         * The timeout and both SSL exceptions are subclasses of IOException, so they must be
         * tested before the IOException branch or all three would be reported as Network.
         */
        override fun onFailure(call: Call<String>, throwable: Throwable) {
            // An HttpException with a status from 500 to 599 inclusive is reported as Server. Any
            // other status, and any unlisted throwable, is reported as Unknown.
            val type = when (throwable) {
                is SocketTimeoutException -> AuthErrorType.Timeout
                is SSLHandshakeException -> AuthErrorType.Handshake
                is SSLPeerUnverifiedException -> AuthErrorType.PeerUnverified
                is IOException -> AuthErrorType.Network
                is HttpException -> {
                    val cause = throwable as HttpException
                    if (cause.code() in 500..599) AuthErrorType.Server else AuthErrorType.Unknown
                }
                else -> AuthErrorType.Unknown
            }
            // The text shown to the observer is the message carried by the chosen AuthErrorType,
            // not the throwable's own message.
            data.setError(true, errorMessage = type.message)
        }
    }

    companion object {

        // Codes 489 and 487 drop the local key and are reported as 401
        internal fun resolveErrorCode(repo: CommonRepoImp, response: Response<*>): String {
            // Codes are compared as strings. For example, a 404 returns "404" with no key removed,
            // while a 489 calls deleteKeystoreKey and then returns "401".
            return when {
                response.code().toString() == "489" -> {
                    repo.deleteKeystoreKey()
                    "401"
                }
                response.code().toString() == "487" -> {
                    repo.deleteKeystoreKey()
                    "401"
                }
                else -> response.code().toString()
            }
        }

        /**
         * Removes the entry named by the stored encryption key and the one named by the key alias,
         * then empties the whole preferences file. Both names are read from preferences before the
         * clear, because clearing first would leave nothing to read.
         */
        internal fun clearStoredData(repo: CommonRepoImp) {
            if (SdkBridge.instance == null) {
                SdkBridge.instance = SdkBridge()
            }
            SdkBridge.instance!!.removeKey(PreferenceStore.readEncryptionKey(repo.preferences))
            if (SdkBridge.instance == null) {
                SdkBridge.instance = SdkBridge()
            }
            SdkBridge.instance!!.removeKey(PreferenceStore.readKeyAlias(repo.preferences))
            // apply() clears the in-memory preferences at once and writes to disk in the
            // background.
            repo.preferences.edit().clear().apply()
        }
    }
}
