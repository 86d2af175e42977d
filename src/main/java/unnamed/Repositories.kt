/*
 * Declares the contracts the SDK calls, grouped by which certificate each call presents:
 * pre-session calls, signed-in session calls, approval of authentication requests, and device-side
 * work. Most methods return a MutableLiveData that is set when the call answers, as LoginCallback
 * does for login, so callers observe it rather than read a value. commonCertificate and
 * enrollmentAuthorization suspend first, while certStatus and validateSecurePush answer directly.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.api.AuthType
import com.dravetro.authxsdkv2.data.source.remote.model.response.DeviceVerificationResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.ImageUpdateResponse
import com.dravetro.authxsdkv2.domain.model.request.AuthenticationRequest
import com.dravetro.authxsdkv2.domain.model.request.ChangePasswordRequest
import com.dravetro.authxsdkv2.domain.model.request.CommonRequest
import com.dravetro.authxsdkv2.domain.model.request.DeviceVerificationRequest
import com.dravetro.authxsdkv2.domain.model.request.EnrollmentAuthorizationRequest
import com.dravetro.authxsdkv2.domain.model.request.GenerateSoftTokenRequest
import com.dravetro.authxsdkv2.domain.model.request.GetAuthInfoRequest
import com.dravetro.authxsdkv2.domain.model.request.GetCommonCertificateRequest
import com.dravetro.authxsdkv2.domain.model.request.ImageUpdateRequest
import com.dravetro.authxsdkv2.domain.model.request.LoginRequest
import com.dravetro.authxsdkv2.domain.model.request.ResetPasswordRequest
import com.dravetro.authxsdkv2.domain.model.request.SignInRequest
import com.dravetro.authxsdkv2.domain.model.request.SignOutRequest
import com.dravetro.authxsdkv2.domain.model.request.UserAuthInfoUpdateRequest
import com.dravetro.authxsdkv2.domain.model.request.ValidateSMSOTPRequest
import com.dravetro.authxsdkv2.dto.result.AllowedSecurityResult
import com.dravetro.authxsdkv2.dto.result.AuthInfoResult
import com.dravetro.authxsdkv2.dto.result.GenerateSoftTokenResult
import com.dravetro.authxsdkv2.dto.result.LoginResult
import com.dravetro.authxsdkv2.data.source.remote.model.response.OTPResponse
import com.dravetro.authxsdkv2.dto.result.OTPValidateResult
import com.dravetro.authxsdkv2.dto.result.PasswordChangeResult
import com.dravetro.authxsdkv2.dto.result.SignInResult
import com.dravetro.authxsdkv2.dto.result.SignOutResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.google.firebase.messaging.RemoteMessage

/** Calls made before a session exists (EXCLUDE certificate). */
interface AuthRepository {
    /**
     * Returns the LiveData at once; LoginCallback later sets it to success or error and stores the
     * token and CipherKey that the session's calls need.
     */
    fun login(request: LoginRequest): MutableLiveData<AuthxResult<LoginResult>>
    fun signIn(request: SignInRequest): MutableLiveData<AuthxResult<SignInResult>>
    /**
     * Unlike the other calls here it returns read-only LiveData, so callers can only observe the
     * certificate result.
     */
    suspend fun commonCertificate(request: GetCommonCertificateRequest): LiveData<AuthxResult<String>>
    fun resetPassword(resetPasswordRequest: ResetPasswordRequest): MutableLiveData<AuthxResult<PasswordChangeResult>>
}

/** Calls of a signed-in session (COMMON certificate). */
interface CommonRepository {
    fun certStatus(): AuthxResult<String>
    /**
     * Rejecting uses the session's COMMON certificate, while approving the same
     * AuthenticationRequest goes through AuthenticationRepository.
     */
    fun rejectAuthentication(request: AuthenticationRequest): MutableLiveData<AuthxResult<String>>
    fun generateSMSOTP(request: CommonRequest): MutableLiveData<AuthxResult<OTPResponse>>
    fun generateSoftToken(request: GenerateSoftTokenRequest): MutableLiveData<AuthxResult<GenerateSoftTokenResult>>
    fun validateSMSOTP(request: ValidateSMSOTPRequest): MutableLiveData<AuthxResult<OTPValidateResult>>
    fun deviceVerification(request: DeviceVerificationRequest): MutableLiveData<AuthxResult<DeviceVerificationResponse>>
    /**
     * Suspends before handing back its LiveData, so it must be called from a coroutine.
     */
    suspend fun enrollmentAuthorization(request: EnrollmentAuthorizationRequest): MutableLiveData<AuthxResult<String>>
    fun signOut(request: SignOutRequest): MutableLiveData<AuthxResult<SignOutResult>>
    fun changePassword(request: ChangePasswordRequest): MutableLiveData<AuthxResult<PasswordChangeResult>>
    fun updateAuthInfo(request: UserAuthInfoUpdateRequest): MutableLiveData<AuthxResult<String>>
    fun getAuthInfo(request: GetAuthInfoRequest): MutableLiveData<AuthxResult<AuthInfoResult>>
    fun updateImage(request: ImageUpdateRequest): MutableLiveData<AuthxResult<ImageUpdateResponse>>
}

/** Approval of a pushed or scanned authentication request (AUTH certificate). */
interface AuthenticationRepository {
    fun authentication(request: AuthenticationRequest): MutableLiveData<AuthxResult<String>>
    fun qrAuthentication(request: AuthenticationRequest): MutableLiveData<AuthxResult<String>>
}

/** The device side: capability checks, pending pushes and tokens. */
interface PushEventListener {
    /**
     * The answer comes back through the request's callback rather than a return value: the stored
     * tags, possibly null, and whether they are still valid.
     */
    fun handlePreAuth(en: PreAuthRequest)
    /**
     * Reports all device checks together as one list of AuthxResult values of mixed types, passed
     * to the callback.
     */
    fun checkDeviceCapability(callback: ResultCallback)
    fun onNotification(remoteMessage: RemoteMessage)
    fun updateToken(token: String, authType: AuthType)
    /**
     * Answers synchronously, unlike the LiveData calls of the repositories above.
     */
    fun validateSecurePush(): AllowedSecurityResult
}

/** Receives the list of device-check results. */
typealias ResultCallback = (List<AuthxResult<*>>) -> kotlin.Unit
