/*
 * Implements the auth repository by building a request body, encrypting it with RequestEncryptor
 * and enqueueing it on AuthApiService, returning a LiveData that a callback fills in later. Login
 * and reset password put the guid of a lazily created AppGuid instance into their bodies. The
 * certificate flow first generates a CSR through KeyManager on the IO dispatcher and sends it. It
 * then stores the returned certificate in SecureDataStore under an alias read from the shared
 * preferences. Handled failures in that flow clear the session, which wipes the data kept under
 * the keystore alias.
 */
package unnamed

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.model.request.Login
import com.dravetro.authxsdkv2.data.source.remote.model.request.ResetPassword
import com.dravetro.authxsdkv2.data.source.remote.model.response.CommonCertificateResponse
import com.dravetro.authxsdkv2.domain.model.request.AuthenticateType
import com.dravetro.authxsdkv2.domain.model.request.GetCommonCertificateRequest
import com.dravetro.authxsdkv2.domain.model.request.LoginRequest
import com.dravetro.authxsdkv2.domain.model.request.ResetPasswordRequest
import com.dravetro.authxsdkv2.domain.model.request.SignInRequest
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.dto.result.LoginResult
import com.dravetro.authxsdkv2.dto.result.PasswordChangeResult
import com.dravetro.authxsdkv2.dto.result.SignInResult
import com.dravetro.authxsdkv2.sdk.SdkContext
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError
import com.dravetro.authxsdkv2.utile.comunimodel.setLoading
import com.dravetro.authxsdkv2.utile.comunimodel.setSuccess
import com.dravetro.authxsdkv2.utile.crypto.tee.BiometricSecurityProfile
import com.dravetro.authxsdkv2.utile.crypto.tee.SecurityProfile
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType
import com.dravetro.authxsdkv2.utile.ext.getCurrentTimeUTC
import com.dravetro.authxsdkv2.utile.ext.toJsonString
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Collections
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ExcludeRepoImp(
    private val apiService: AuthApiService,
    private val keyManager: KeyManager,
    internal val preferences: SharedPreferences
) : AuthRepository {

    /**
     * Returns at once in the loading state; LoginCallback later sets the outcome on the same
     * LiveData.
     */
    override fun login(request: LoginRequest): MutableLiveData<AuthxResult<LoginResult>> {
        val authResult = MutableLiveData<AuthxResult<LoginResult>>()
        authResult.setLoading()
        val timeStamp = getCurrentTimeUTC()

        // The app version must be set on SdkContext first, or this throws before any request is
        // sent; the !! below depends on this check.
        if (SdkContext.getInstance().getAppVersion() == null) {
            throw IllegalArgumentException("AppVersion must not be empty!.")
        }

        if (AppGuid.instance == null) {
            AppGuid.instance = AppGuid()
        }
        // With no userInfo the user key becomes an empty string, and with no request device
        // SdkContext.device is used.
        val loginBody = Login(
            AppGuid.instance!!.guid(),
            request.authenticateType.value,
            request.userInfo?.userKey ?: "",
            request.device ?: SdkContext.device,
            timeStamp,
            SdkContext.getInstance().getAppVersion()!!
        )
        // Stays null when the request has no userInfo.
        loginBody.cleanSessions = request.userInfo?.clearSession

        // Only credential logins send an "Auth" header, with an empty value if userInfo is
        // missing; other types send no headers.
        val headers = if (request.authenticateType == AuthenticateType.Credentials) {
            Collections.singletonMap("Auth", request.userInfo?.getAuth() ?: "")
        } else {
            mapOf()
        }

        // authxRequest must be non-null, or !! throws before anything is enqueued.
        val encryptedData = RequestEncryptor(request.authxRequest!!)
            .encrypt(loginBody.toJsonString(), null)

        apiService.executeWithHeaders(
            headers,
            encryptedData
        )
            .enqueue(LoginCallback(request,  authResult, this))
        return authResult
    }

    /**
     * Unlike login, this encrypts the whole request object as JSON rather than a separate body.
     */
    override fun signIn(request: SignInRequest): MutableLiveData<AuthxResult<SignInResult>> {
        val signInResult = MutableLiveData<AuthxResult<SignInResult>>()
        signInResult.setLoading()
        val encryptedData = RequestEncryptor(request.authxRequest!!)
            .encrypt(request.toJsonString(), null)

        apiService.executeSignIn(
            encryptedData
        ).enqueue(SignInCallback(request, signInResult, this))
        return signInResult
    }

    /**
     * Suspends until the CSR is generated, then returns a LiveData that the certificate callback
     * fills in later. It never sets loading, so the LiveData has no value until a result or error
     * arrives.
     */
    override suspend fun commonCertificate(request: GetCommonCertificateRequest): LiveData<AuthxResult<String>> {
        val commonCert = MutableLiveData<AuthxResult<String>>()

        // await() suspends the caller until the IO-dispatched CSR generation returns its
        // AuthxResult.
        val result = GlobalScope.async(AppDispatchers.IO) {
            // The same keystore alias that clearSession() wipes when this flow fails.
            val alias = PreferenceStore.readKeystoreAlias(preferences)
            // Reads the stored user value for the requested type
            val userKeyType = String::class
            // userKeyType is fixed at String::class, so only the first branch runs, reading "user"
            // with an empty-string default.
            val test: String = when (userKeyType) {
                String::class -> preferences.getString("user", "") as String
                Int::class -> preferences.getInt("user", -1) as String
                Boolean::class -> preferences.getBoolean("user", false) as String
                Float::class -> preferences.getFloat("user", -1.0f) as String
                Long::class -> preferences.getLong("user", -1L) as String
                else -> throw UnsupportedOperationException("Not yet implemented")
            }
            // Returns an AuthxResult whose status chooses the path below, and whose data is the
            // CSR when it succeeds.
            keyManager.generateCsr(
                alias,
                test,
                BiometricSecurityProfile(
                    false,
                    false,
                    true,
                    SecurityProfile(AuthenticationType.NotEnroll, TEESEType.SECURITY_LEVEL_STRONGBOX)
                )
            )
        }.await()

        // Any status other than SUCCESS or ERROR leaves commonCert with no value.
        when (result.status) {

            AuthxResult.Status.SUCCESS -> {
                // Set before encryption so that the CSR is part of the JSON sent.
                request.csr = result.data
                val encryptedData = RequestEncryptor(request.authxRequest!!)
                    .encrypt(request.toJsonString(), null)

                apiService.executeCertificate(
                    encryptedData
                ).enqueue(CommonCertificateCallback(request, this, commonCert))
            }

            AuthxResult.Status.ERROR -> {
                // A failed CSR clears the session before the error is posted.
                clearSession()
                commonCert.setError(errorMessage = result.error?.errorMessage)
            }

            else -> {
            }

        }

        return commonCert
    }

    /**
     * Reports through TaskRouter, which gets both the request and resetResult.
     */
    override fun resetPassword(resetPasswordRequest: ResetPasswordRequest): MutableLiveData<AuthxResult<PasswordChangeResult>> {
        val resetResult = MutableLiveData<AuthxResult<PasswordChangeResult>>()
        resetResult.setLoading()
        if (AppGuid.instance == null) {
            AppGuid.instance = AppGuid()
        }
        // The body carries only the guid and the user's email.
        val body = ResetPassword(
            AppGuid.instance!!.guid(),
            resetPasswordRequest.userEmail
        )

        val encryptedData = RequestEncryptor(resetPasswordRequest.authxRequest!!)
            .encrypt(body.toJsonString(), null)
        apiService.execute(
            encryptedData
        ).enqueue(TaskRouter(19, resetPasswordRequest, resetResult, false))
        return resetResult
    }

    /**
     * Wipes data under both the keystore alias and the public-data alias, while clearSession()
     * wipes only the keystore alias.
     */
    fun clearLocalData() {
        if (SecureDataStore.instance == null) {
            SecureDataStore.instance = SecureDataStore()
        }
        SecureDataStore.clearData(PreferenceStore.readKeystoreAlias(preferences))
        if (SecureDataStore.instance == null) {
            SecureDataStore.instance = SecureDataStore()
        }
        SecureDataStore.clearData(PreferenceStore.readPublicDataAlias(preferences))
    }

    /**
     * Creates the SecureDataStore instance if needed, then clears the data under the keystore
     * alias read from preferences.
     */
    fun clearSession() {
        if (SecureDataStore.instance == null) {
            SecureDataStore.instance = SecureDataStore()
        }
        SecureDataStore.clearData(PreferenceStore.readKeystoreAlias(preferences))
    }

    /**
     * Handles the certificate response; each handled failure clears the session before the error
     * is posted to result.
     */
    private class CommonCertificateCallback(
        private val request: GetCommonCertificateRequest,
        private val repo: ExcludeRepoImp,
        private val result: MutableLiveData<AuthxResult<String>>
    ) : Callback<String> {

        override fun onResponse(
            call: Call<String>,
            response: Response<String>
        ) {

            // Retrofit counts only 2xx codes as successful.
            if (response.isSuccessful) {
                // A null body becomes the text "null", which is then passed to decrypt.
                val encResponse = response.body().toString()
                try {
                    // Decrypts with an encryptor built from the same request's authxRequest that
                    // encrypted the call.
                    val decryptData = RequestEncryptor(request.authxRequest!!)
                        .decrypt(encResponse)
                    // Only the certificate field of the parsed response is kept; malformed JSON
                    // ends in the JsonSyntaxException branch below.
                    val certificateResponse = Gson().fromJson(
                        decryptData,
                        CommonCertificateResponse::class.java
                    ).certificate

                    if (SecureDataStore.instance == null) {
                        SecureDataStore.instance = SecureDataStore()
                    }
                    SdkContext.requestContext()
                    // Stores the certificate under the certificate alias read from the
                    // repository's preferences.
                    SecureDataStore.saveData(
                        PreferenceStore.readCertificateAlias(repo.preferences),
                        certificateResponse
                    )

                    // The success value is an empty string; the certificate itself is only stored,
                    // not posted.
                    result.setSuccess("")
                } catch (e: IllegalStateException) {
                    repo.clearSession()
                    result.setError(isException = true, errorMessage = e.message)

                } catch (je: JsonSyntaxException) {
                    repo.clearSession()
                    result.setError(isException = true, errorMessage = je.message)
                }
            } else {
                repo.clearSession()
                // For example, a 401 becomes "401", and ErrorMapper turns that code into the
                // message.
                val code = response.code().toString()
                result.setError(errorCode = code, errorMessage = ErrorMapper.convert(code))
            }
        }

        /**
         * Branch order matters: SocketTimeoutException and both SSL exceptions are IOException
         * subclasses, so listing IOException first would report them all as Network.
         */
        override fun onFailure(call: Call<String>, t: Throwable) {
            repo.clearSession()
            val error = when (t) {
                is SocketTimeoutException -> AuthErrorType.Timeout
                is SSLHandshakeException -> AuthErrorType.Handshake
                is SSLPeerUnverifiedException -> AuthErrorType.PeerUnverified
                is IOException -> AuthErrorType.Network
                is HttpException ->
                    if (t.code() in 500..599) {
                        // For example, a status of 503 lands here, while 404 falls through to
                        // Unknown.
                        AuthErrorType.Server
                    } else {
                        AuthErrorType.Unknown
                    }
                else -> AuthErrorType.Unknown
            }
            // Every failure is posted as an exception, with the message taken from the chosen
            // error type.
            result.setError(isException = true, errorMessage = error.message)
        }
    }
}
