/*
 * Declares the public surface of the authentication SDK. Most server-backed operations are suspend
 * functions that return a LiveData of AuthxResult, which the caller observes for the outcome.
 * Flows that need user interaction take an ActivityResultLauncher and return nothing, so their
 * outcome comes back through that launcher. Push data enters through onNotification or
 * fetchDataFromIntent. The @Throws annotations put AuthxException into the signatures Java callers
 * see.
 */
package com.dravetro.authxsdkv2.sdk

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import com.dravetro.authxsdkv2.data.source.remote.api.AuthType
import com.dravetro.authxsdkv2.data.source.remote.model.response.DeviceVerificationResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.ImageUpdateResponse
import com.dravetro.authxsdkv2.domain.model.other.AuthInfoUpdate
import com.dravetro.authxsdkv2.domain.model.other.UserInfo
import com.dravetro.authxsdkv2.domain.model.request.AuthenticateType
import com.dravetro.authxsdkv2.domain.model.request.ResetPasswordRequest
import com.dravetro.authxsdkv2.dto.result.AllowedSecurityResult
import com.dravetro.authxsdkv2.dto.result.AuthInfoResult
import com.dravetro.authxsdkv2.dto.result.GenerateSoftTokenResult
import com.dravetro.authxsdkv2.dto.result.LoginResult
import com.dravetro.authxsdkv2.dto.result.OTPResult
import com.dravetro.authxsdkv2.dto.result.OTPValidateResult
import com.dravetro.authxsdkv2.dto.result.PasswordChangeResult
import com.dravetro.authxsdkv2.dto.result.SecurityProfileResult
import com.dravetro.authxsdkv2.dto.result.SignInResult
import com.dravetro.authxsdkv2.dto.result.SignOutResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.exception.AuthxException
import kotlinx.coroutines.CoroutineScope
import androidx.activity.result.ActivityResultLauncher
import com.google.firebase.messaging.RemoteMessage

interface Sdk {

    fun isAppRunning(): Boolean
    fun setAppRunning(running: Boolean)
    /**
     * Takes three strings, a flag, an optional Long and another flag, the same shape
     * onReceivedAction accepts.
     */
    val onAction: (String, String, String, Boolean, Long?, Boolean) -> Unit
    val securityProfileResult: AuthxResult<SecurityProfileResult>

    //Main Functions
    fun initSDK(context: Context)
    fun setNotification(arg: String)
    fun onReceivedAction(action: (String, String, String, Boolean, Long?, Boolean) -> Unit)
    /**
     * AuthxException is declared for Java callers, while the outcome itself is carried by the
     * returned LiveData.
     */
    @Throws(AuthxException::class)
    suspend fun signIn(): LiveData<AuthxResult<SignInResult>>
    @Throws(AuthxException::class)
    suspend fun signOut(): LiveData<AuthxResult<SignOutResult>>
    /**
     * The only operation here that takes the caller's CoroutineScope as an argument.
     */
    @Throws(AuthxException::class)
    suspend fun enroll(scope: CoroutineScope): LiveData<AuthxResult<String>>
    /**
     * Returns nothing, so the outcome reaches the given launcher instead of a LiveData. The
     * Compose variant below has the same shape but also declares AuthxException.
     */
    fun secureEnrollment(context: Context, callback: ActivityResultLauncher<Intent>)
    @Throws(AuthxException::class)
    fun secureEnrollmentCompose(context: Context, callback: ActivityResultLauncher<Intent>)
    /**
     * expireTime is nullable, and the caller may pass null.
     */
    fun userAuthenticate(context: Context, reject: Boolean, expireTime: Long?, callback: ActivityResultLauncher<Intent>)
    /**
     * Compose variant of userAuthenticate with the same arguments; the result arrives through the Compose launcher.
     */
    fun userAuthenticateCompose(context: Context, reject: Boolean, expireTime: Long?, callback: ActivityResultLauncher<Intent>)
    /**
     * Suspend form that returns LiveData, while qrAuthenticate and its Compose variant take the
     * same data and report through a launcher.
     */
    @Throws(AuthxException::class)
    suspend fun qrAuthentication(data: String): LiveData<AuthxResult<String>>
    fun qrAuthenticate(context: Context, data: String, callback: ActivityResultLauncher<Intent>)
    /**
     * Compose variant of qrAuthenticate; the result arrives through the Compose launcher.
     */
    fun qrAuthenticateCompose(context: Context, data: String, callback: ActivityResultLauncher<Intent>)
    @Throws(AuthxException::class)
    suspend fun  login(userInfo: UserInfo,authenticateType: AuthenticateType): LiveData<AuthxResult<LoginResult>>
    @Throws(AuthxException::class)
    suspend fun deviceVerification(): LiveData<AuthxResult<DeviceVerificationResponse>>
    @Throws(AuthxException::class)
    suspend fun getAuthInfo(): LiveData<AuthxResult<AuthInfoResult>>
    @Throws(AuthxException::class)
    suspend fun updateAuthInfo(authInfo: AuthInfoUpdate): LiveData<AuthxResult<String>>
    @Throws(AuthxException::class)
    suspend fun updateImage(filePath: String): LiveData<AuthxResult<ImageUpdateResponse>>

    //Reset
    @Throws(AuthxException::class)
    suspend fun changePassword(oldPassword: String, newPassword: String): LiveData<AuthxResult<PasswordChangeResult>>
    @Throws(AuthxException::class)
    suspend fun resetPassword(resetPasswordRequest: ResetPasswordRequest): LiveData<AuthxResult<PasswordChangeResult>>

    /**
     * These are not suspend functions, so they can be called outside a coroutine and still return
     * LiveData to observe.
     */
    fun authentication(authId: String): LiveData<AuthxResult<String>>
    fun authenticationReject(authId: String): LiveData<AuthxResult<String>>

    /**
     * Returns nothing and declares no exception, so no outcome of the check is visible through
     * this signature.
     */
    fun checkDevice()
    @Throws(AuthxException::class)
    suspend fun generateSoftToken(): LiveData<AuthxResult<GenerateSoftTokenResult>>
    @Throws(AuthxException::class)
    suspend fun generateSMSOTP(): LiveData<AuthxResult<OTPResult>>
    /**
     * Returns Sdk, so a token update can be chained with further calls.
     */
    fun updateToken(token: String, authType: AuthType): Sdk
    /**
     * Answers directly with an AllowedSecurityResult instead of LiveData.
     */
    fun validateSecurePush(): AllowedSecurityResult
    @Throws(AuthxException::class)
    suspend fun validateSMSOTP(otp: String): LiveData<AuthxResult<OTPValidateResult>>
    /**
     * Takes the raw Firebase RemoteMessage; data that arrives in an Intent goes through
     * fetchDataFromIntent instead.
     */
    fun onNotification(remoteMessage: RemoteMessage)
    fun updateFMCToken(token: String)
    fun fetchDataFromIntent(intent: Intent)
}
