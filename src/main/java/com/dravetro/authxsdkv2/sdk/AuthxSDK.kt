/*
 * Exposes the authentication SDK as one process-wide object that turns each public call into a
 * repository request and hands back LiveData the caller can observe. Most network calls follow one
 * pattern. Each builds an AuthxRequestBody with an auth type and a request type, stores it on the
 * shared RepositoryManager and builds a request model carrying SdkContext.device. It then attaches
 * repoManager.authxRequest() and relays the repository's LiveData into a result that starts out
 * loading. Calls that need the common certificate are wrapped in checkCert, which runs the request
 * only after the certificate status is SUCCESS, fetching the certificate when the status is ERROR.
 * Biometric, enrollment and QR flows instead launch BiometricActivity with an ENROLLMENT_TYPE_DATA
 * extra that selects the flow.
 */
package com.dravetro.authxsdkv2.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.api.AuthType
import com.dravetro.authxsdkv2.data.source.remote.config.ConstantList
import com.dravetro.authxsdkv2.data.source.remote.model.response.DeviceVerificationResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.ImageUpdateResponse
import com.dravetro.authxsdkv2.domain.model.other.AuthInfoUpdate
import com.dravetro.authxsdkv2.domain.model.other.UserInfo
import com.dravetro.authxsdkv2.domain.model.request.AuthenticateType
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
import com.dravetro.authxsdkv2.dto.result.OTPResult
import com.dravetro.authxsdkv2.dto.result.OTPValidateResult
import com.dravetro.authxsdkv2.dto.result.PasswordChangeResult
import com.dravetro.authxsdkv2.dto.result.SecurityProfileResult
import com.dravetro.authxsdkv2.dto.result.SignInResult
import com.dravetro.authxsdkv2.dto.result.SignOutResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError
import com.dravetro.authxsdkv2.utile.exception.AuthxException
import com.dravetro.authxsdkv2.utile.exception.FirebaseCrash
import com.dravetro.authxsdkv2.view.biometric.BiometricActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import androidx.activity.result.ActivityResultLauncher
import unnamed.AuthxRequestBody
import com.google.firebase.messaging.RemoteMessage
import org.koin.java.KoinJavaComponent.inject
import unnamed.PreAuthRequest
import unnamed.RepositoryManager
import unnamed.RequestType

/**
 * Implements Sdk. The companion keeps one instance in sdkRepository, and appRunning, onAction and
 * securityProfileResult live on that instance, so state set through it is seen by every caller
 * that goes through instance.
 */
class AuthxSDK : Sdk {

    /**
     * Resolved from Koin lazily on first access, so Koin must be started with a RepositoryManager
     * definition before any method here touches it. Its requestBody is shared mutable state: every
     * request method writes it and only then calls authxRequest(), and that pairing is kept in
     * each method below.
     */
    private val repoManager: RepositoryManager by inject(RepositoryManager::class.java)

    /**
     * Starts in the loading state with null data until something assigns a result.
     */
    override var securityProfileResult: AuthxResult<SecurityProfileResult> =
        AuthxResult.loading(null)


    /**
     * Runs the three SdkContext steps in this order on the shared SdkContext instance. Only
     * setActivityName receives the given context; binding setup and device id generation use
     * nothing passed in.
     */
    override fun initSDK(context: Context) {
        with(SdkContext.instance) {
            this.initBinding()
            this.generateDeviceId()
            this.setActivityName(context)
        }

    }

    /**
     * Passes the token and its AuthType to the device repository and returns this same instance so
     * calls can be chained.
     */
    override fun updateToken(
        token: String,
        type: AuthType
    ): Sdk {
        repoManager.deviceRepository.updateToken(
            token, type
        )
        return this
    }


    /**
     * Stores the push-messaging token on SdkContext only; no repository call is made here.
     */
    override fun updateFMCToken(token: String) {
        SdkContext.instance.setFMCToken(token)
    }


    /**
     * Does nothing until onReceivedAction sets it.
     */
    override var onAction: (narration: String, url: String, authType: String, isReject: Boolean, expTime: Long?, isQrAuth: Boolean) -> Unit = { _, _, _, _, _, _ -> }


    /**
     * Routes an incoming intent to the device repository's pre-auth handling, with three outcomes.
     * ACTION_SHOW_ALERT with ENROLLMENT_TYPE_DATA equal to AUTHENTICATE uses
     * TwoFactorActionHandler. ACTION_SHOW_ALERT with any other type does nothing, and a missing
     * extra reads as 0 and is compared like any other value. Any other action, including a null
     * one, uses TwoFactorActionNotifier.
     */
    override fun fetchDataFromIntent(intent: Intent) {

        if (intent.action == "ACTION_SHOW_ALERT") {


            if (intent.getIntExtra("ENROLLMENT_TYPE_DATA", 0) == ConstantList.AUTHENTICATE) {

                repoManager.deviceRepository.handlePreAuth(
                    PreAuthRequest(TwoFactorActionHandler)
                )
            }

        } else {
            repoManager.deviceRepository.handlePreAuth(
                PreAuthRequest(TwoFactorActionNotifier)
            )
        }

    }

    /**
     * Replaces the stored callback; only the most recently passed function is held.
     */
    override fun onReceivedAction(onAction: (String, String, String, Boolean, Long?, Boolean) -> Unit) {
        this.onAction = onAction
    }


    override fun checkDevice() {
        checkDeviceCapability()
    }

    /**
     * Launches BiometricActivity through the caller's launcher with ENROLLMENT as the flow type;
     * the outcome arrives in that launcher's callback, not as a return value here.
     */
    override fun secureEnrollment(
        context: Context,
        launcher: ActivityResultLauncher<Intent>
    ) {
        startBioActivityKt(context, launcher, ConstantList.ENROLLMENT)
    }

    /**
     * Same enrollment launch as secureEnrollment, through the Compose launcher.
     */
    @Throws(AuthxException::class)
    override fun secureEnrollmentCompose(
        context: Context,
        launcher: ActivityResultLauncher<Intent>
    ) {
        startBioActivityCompose(context, launcher, ConstantList.ENROLLMENT)
    }

    /**
     * Builds the AUTHENTICATE intent itself instead of using startBioActivityKt because it needs
     * two more extras. AUTH_EXPIRE_TIME is added only when expireTime is non-null, so the activity
     * sees the key absent rather than a sentinel value. AUTH_IS_REJECT is always set, false
     * included.
     */
    override fun userAuthenticate(
        context: Context,
        reject: Boolean,
        expireTime: Long?,
        launcher: ActivityResultLauncher<Intent>
    ) {
        val intent = Intent(context, BiometricActivity::class.java)
        intent.putExtra("ENROLLMENT_TYPE_DATA", ConstantList.AUTHENTICATE)
        if (expireTime != null) {
            intent.putExtra("AUTH_EXPIRE_TIME", expireTime)
        }
        intent.putExtra("AUTH_IS_REJECT", reject)
        launcher.launch(intent)
    }

    /**
     * Builds exactly the same intent as userAuthenticate; keep the extras of the two in step.
     */
    override fun userAuthenticateCompose(
        context: Context,
        reject: Boolean,
        expireTime: Long?,
        launcher: ActivityResultLauncher<Intent>
    ) {
        val intent = Intent(context, BiometricActivity::class.java)
        intent.putExtra("ENROLLMENT_TYPE_DATA", ConstantList.AUTHENTICATE)
        if (expireTime != null) {
            intent.putExtra("AUTH_EXPIRE_TIME", expireTime)
        }
        intent.putExtra("AUTH_IS_REJECT", reject)
        launcher.launch(intent)
    }

    /**
     * Returns at once with a loading LiveData. The repository's LiveData is observed and each of
     * its values is re-posted with postValue, so updates reach observers on the main thread and
     * may arrive after this call has returned. Uses request type AUTH on the authentication
     * repository, unlike authenticationReject.
     */
    override fun authentication(type: String): LiveData<AuthxResult<String>> {
        val authenticationResult = MutableLiveData(AuthxResult.loading<String>())
        val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
            authType(AuthType.BEARER)
            requestType(RequestType.AUTH)
        })
        try {
            repoManager.requestBody = authxRequestBody
            val request = AuthenticationRequest(
                SdkContext.device
            )
            request.type = type
            val result =
                repoManager.authenticationRepository.authentication(request.apply {
                    authxRequest = repoManager.authxRequest()
                })
            // observeForever must run on the main thread. Called from another thread, it throws
            // IllegalStateException, which the catch below records and turns into an error result.
            result.observeForever {
                authenticationResult.postValue(it)
            }
        } catch (throwable: Exception) {
            FirebaseCrash.recordException(throwable)
            authenticationResult.setError(true, errorMessage = throwable.message)
        }
        return authenticationResult
    }

    /**
     * Same relay and error handling as authentication, but goes through
     * commonRepository.rejectAuthentication with request type COMMON, and without a certificate
     * check.
     */
    override fun authenticationReject(type: String): LiveData<AuthxResult<String>> {
        val authRejectResult = MutableLiveData(AuthxResult.loading<String>())
        val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
            authType(AuthType.BEARER)
            requestType(RequestType.COMMON)
        })
        try {
            repoManager.requestBody = authxRequestBody
            val request = AuthenticationRequest(
                SdkContext.device
            )
            request.type = type
            val result =
                repoManager.commonRepository.rejectAuthentication(request.apply {
                    authxRequest = repoManager.authxRequest()
                })
            result.observeForever {
                authRejectResult.postValue(it)
            }
        } catch (throwable: Exception) {
            FirebaseCrash.recordException(throwable)
            authRejectResult.setError(true, errorMessage = throwable.message)
        }
        return authRejectResult
    }


    @Throws(IllegalArgumentException::class)
    override suspend fun login(
        userInfo: UserInfo,
        authenticateType: AuthenticateType
    ): LiveData<AuthxResult<LoginResult>> {
        // Validation runs before the try block, so these IllegalArgumentExceptions reach the
        // caller instead of becoming an error LiveData. Example: Key with userKey set passes even
        // when userName is null, while Credentials with a name but a null password throws.
        when (authenticateType) {
            // Credentials are rejected when userName or userPassword is null.
            AuthenticateType.Credentials -> if (userInfo.userName == null || userInfo.userPassword == null) {
                throw IllegalArgumentException("UserName or Password must not be null on AuthenticateType.Credentials")
            }
            AuthenticateType.Key -> if (userInfo.userKey == null) {
                throw IllegalArgumentException("UserKey must not be null on AuthenticateType.Key")
            }
            else -> throw IllegalArgumentException("Wrong AuthenticationType")
        }
        // Login uses AuthType.AUTH rather than BEARER, with request type EXCLUDE, and needs no
        // certificate check.
        val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
            authType(AuthType.AUTH)
            requestType(RequestType.EXCLUDE)
        })
        try {
            repoManager.requestBody = authxRequestBody
            val request = LoginRequest(
                authenticateType
            )
            request.userInfo = userInfo
            request.device = SdkContext.device

            // Returns the repository's LiveData itself rather than a relayed copy; only a failure
            // while building the request yields the locally made error LiveData below.
            return repoManager.authRepository.login(request.apply {
                authxRequest = repoManager.authxRequest()
            })

        } catch (throwable: Exception) {

            FirebaseCrash.recordException(throwable)

            return MutableLiveData<AuthxResult<LoginResult>>(
                AuthxResult.error(true, message = throwable.message)
            )
        }

    }


    /**
     * The result starts loading and is returned as soon as checkCert returns. The coroutine scope,
     * this SDK and enrollResult go to CoroutineLauncher for the success path, and enrollResult
     * goes to StringErrorNotifier for the error text, so whatever those callbacks publish is seen
     * through the returned LiveData.
     */
    override suspend fun enroll(coroutineScope: CoroutineScope): LiveData<AuthxResult<String>> {
        val enrollResult = MutableLiveData(AuthxResult.loading<String>())
        checkCert(CoroutineLauncher(coroutineScope, this, enrollResult), StringErrorNotifier(enrollResult))

        return enrollResult
    }

    /**
     * Unlike the public methods, delivers results through onResult. Each value the
     * enrollment-authorization LiveData emits is passed on, and a thrown exception is recorded and
     * passed once as an error.
     */
    internal suspend fun enrollmentAuth(onResult: (AuthxResult<String>) -> Unit) {
        val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
            authType(AuthType.BEARER)
            requestType(RequestType.COMMON)
        })
        try {
            repoManager.requestBody = authxRequestBody
            val request = EnrollmentAuthorizationRequest(
                SdkContext.device
            )
            val result = repoManager.commonRepository.enrollmentAuthorization(request.apply {
                authxRequest = repoManager.authxRequest()
            })
            result.observeForever {
                onResult(it)
            }
        } catch (throwable: Exception) {
            FirebaseCrash.recordException(throwable)
            onResult(AuthxResult.error(true, message = throwable.message))
        }
    }

    /**
     * Sends a bearer-token sign-in with request type EXCLUDE and no certificate check, returning
     * the repository's LiveData directly. A failure while building the request becomes an error
     * LiveData instead of an exception.
     */
    override suspend fun signIn(): LiveData<AuthxResult<SignInResult>> {
        val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
            authType(AuthType.BEARER)
            requestType(RequestType.EXCLUDE)
        })
        try {
            repoManager.requestBody = authxRequestBody
            val request = SignInRequest(
                SdkContext.device
            )
            return repoManager.authRepository.signIn(request.apply {
                authxRequest = repoManager.authxRequest()
            })
        } catch (throwable: Exception) {
            FirebaseCrash.recordException(throwable)
            return MutableLiveData<AuthxResult<SignInResult>>(
                AuthxResult.error(true, message = throwable.message)
            )
        }
    }

    @Throws(IllegalArgumentException::class)
    override suspend fun updateAuthInfo(authInfoUpdate: AuthInfoUpdate): LiveData<AuthxResult<String>> {
        // Throws when authenticatorType or enabled is null.
        if (authInfoUpdate.authenticatorType == null || authInfoUpdate.enabled == null) {
            throw IllegalArgumentException("AuthenticatorType and isEnable must not be null")
        }
        // The request is sent only from checkCert's success lambda. When the certificate check
        // fails, the error lambda writes its message into this same LiveData, so the caller
        // observes one result either way.
        val updateAuthInfoResult = MutableLiveData(AuthxResult.loading<String>())
        checkCert({
            val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
                authType(AuthType.BEARER)
                requestType(RequestType.COMMON)
            })
            val request = UserAuthInfoUpdateRequest(
                SdkContext.device
            )
            request.authenticatorType = authInfoUpdate.authenticatorType
            request.enabled = authInfoUpdate.enabled

            try {
                repoManager.requestBody = authxRequestBody
                val result =
                    repoManager.commonRepository.updateAuthInfo(
                        request.apply {
                            authxRequest = repoManager.authxRequest()
                        })
                result.observeForever {
                    updateAuthInfoResult.postValue(it)
                }
            } catch (throwable: Exception) {
                FirebaseCrash.recordException(throwable)
                updateAuthInfoResult.setError(true, errorMessage = throwable.message)
            }

        }, {
            updateAuthInfoResult.setError(true, errorMessage = it)
        })

        return updateAuthInfoResult
    }

    /**
     * Same certificate-gated relay as the other common calls; the sign-out request carries only
     * the device.
     */
    override suspend fun signOut(): LiveData<AuthxResult<SignOutResult>> {
        val signOutResult = MutableLiveData(AuthxResult.loading<SignOutResult>())
        checkCert({
            val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
                authType(AuthType.BEARER)
                requestType(RequestType.COMMON)
            })
            try {
                repoManager.requestBody = authxRequestBody
                val request = SignOutRequest(
                    SdkContext.device
                )
                val result =
                    repoManager.commonRepository.signOut(request.apply {
                        authxRequest = repoManager.authxRequest()
                    })
                result.observeForever {
                    signOutResult.postValue(it)
                }
            } catch (throwable: Exception) {
                FirebaseCrash.recordException(throwable)
                signOutResult.setError(true, errorMessage = throwable.message)
            }

        }, {
            signOutResult.setError(true, errorMessage = it)
        })
        return signOutResult
    }

    /**
     * Launches BiometricActivity with the QR_AUTHENTICATE flow and the scanned key under
     * AUTH_QR_KEY; the result comes back through the launcher.
     */
    override fun qrAuthenticate(
        context: Context,
        key: String,
        launcher: ActivityResultLauncher<Intent>
    ) {
        val intent = Intent(context, BiometricActivity::class.java)
        intent.putExtra("ENROLLMENT_TYPE_DATA", ConstantList.QR_AUTHENTICATE)
        if (key != null) {
            intent.putExtra("AUTH_QR_KEY", key)
        }
        launcher.launch(intent)
    }

    /**
     * Same intent as qrAuthenticate, launched through the Compose launcher instead.
     */
    override fun qrAuthenticateCompose(
        context: Context,
        key: String,
        launcher: ActivityResultLauncher<Intent>
    ) {
        val intent = Intent(context, BiometricActivity::class.java)
        intent.putExtra("ENROLLMENT_TYPE_DATA", ConstantList.QR_AUTHENTICATE)
        if (key != null) {
            intent.putExtra("AUTH_QR_KEY", key)
        }
        launcher.launch(intent)
    }

    /**
     * Unlike authentication, this passes through checkCert first. The type string is fixed to 2FA
     * and the QR key travels in request.key. requestBody is assigned after the request object is
     * built, but still before authxRequest() is attached.
     */
    override suspend fun qrAuthentication(key: String): LiveData<AuthxResult<String>> {
        val qrAuthenticationResult = MutableLiveData(AuthxResult.loading<String>())
        checkCert({
            val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
                authType(AuthType.BEARER)
                requestType(RequestType.AUTH)
            })
            try {
                val request = AuthenticationRequest(
                    SdkContext.device
                )
                request.key = key
                request.type = "2FA"
                repoManager.requestBody = authxRequestBody
                val result =
                    repoManager.authenticationRepository.qrAuthentication(request.apply {
                        authxRequest = repoManager.authxRequest()
                    })
                result.observeForever {
                    qrAuthenticationResult.postValue(it)
                }
            } catch (throwable: Exception) {
                FirebaseCrash.recordException(throwable)
                qrAuthenticationResult.setError(true, errorMessage = throwable.message)
            }

        }, {
            qrAuthenticationResult.setError(true, errorMessage = it)
        })

        return qrAuthenticationResult
    }

    /**
     * Certificate-gated fetch of auth info, with the same loading state, relay and error handling
     * as the other common calls.
     */
    override suspend fun getAuthInfo(): LiveData<AuthxResult<AuthInfoResult>> {
        val authInfoResult = MutableLiveData(AuthxResult.loading<AuthInfoResult>())

        checkCert({
            val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
                authType(AuthType.BEARER)
                requestType(RequestType.COMMON)
            })
            try {
                repoManager.requestBody = authxRequestBody
                val request = GetAuthInfoRequest(
                    SdkContext.device
                )
                val result =
                    repoManager.commonRepository.getAuthInfo(request.apply {
                        authxRequest = repoManager.authxRequest()
                    })
                result.observeForever {
                    authInfoResult.postValue(it)
                }
            } catch (t: Exception) {
                FirebaseCrash.recordException(t)
                authInfoResult.setError(true, errorMessage = t.message)
            }

        }, {
            authInfoResult.setError(true, errorMessage = it)
        })

        return authInfoResult
    }

    /**
     * The empty check runs before the try block, so it throws to the caller. Only an exactly empty
     * string fails, so an email of a single space passes. The caller's own request object is
     * mutated, since its authxRequest is set before it goes to the repository. The repository's
     * LiveData is returned directly, using AUTH with EXCLUDE and no certificate check.
     */
    override suspend fun resetPassword(request: ResetPasswordRequest): LiveData<AuthxResult<PasswordChangeResult>> {
        if (request.userEmail.isEmpty()) {
            throw IllegalArgumentException("Email must not be empty")
        }
        val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
            authType(AuthType.AUTH)
            requestType(RequestType.EXCLUDE)
        })
        try {
            repoManager.requestBody = authxRequestBody
            return repoManager.authRepository.resetPassword(request.apply {
                authxRequest = repoManager.authxRequest()
            })

        } catch (throwable: Exception) {
            FirebaseCrash.recordException(throwable)
            return MutableLiveData<AuthxResult<PasswordChangeResult>>(
                AuthxResult.error(true, message = throwable.message)
            )
        }
    }

    override suspend fun changePassword(
        oldPassword: String,
        newPassword: String
    ): LiveData<AuthxResult<PasswordChangeResult>> {
        // Both passwords go into the request constructor exactly as given; no check on them is
        // made here before the certificate-gated call.
        val passwordChangeResult =
            MutableLiveData(AuthxResult.loading<PasswordChangeResult>())
        checkCert({
            val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
                authType(AuthType.BEARER)
                requestType(RequestType.COMMON)
            })
            try {
                repoManager.requestBody = authxRequestBody
                val request =
                    ChangePasswordRequest(oldPassword, newPassword)
                request.device = SdkContext.device
                val result =
                    repoManager.commonRepository.changePassword(request.apply {
                        authxRequest = repoManager.authxRequest()
                    })
                result.observeForever {
                    passwordChangeResult.postValue(it)
                }
            } catch (throwable: Exception) {
                FirebaseCrash.recordException(throwable)
                passwordChangeResult.setError(true, errorMessage = throwable.message)
            }

        }, {
            passwordChangeResult.setError(true, errorMessage = it)
        })

        return passwordChangeResult
    }

    override suspend fun validateSMSOTP(otpCode: String): LiveData<AuthxResult<OTPValidateResult>> {
        // Certificate-gated; the code is placed on the request before authxRequest is attached,
        // and each validation result is relayed into otpValidateResult.
        val otpValidateResult = MutableLiveData(AuthxResult.loading<OTPValidateResult>())
        checkCert({
            val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
                authType(AuthType.BEARER)
                requestType(RequestType.COMMON)
            })
            try {
                repoManager.requestBody = authxRequestBody
                val request = ValidateSMSOTPRequest(
                    SdkContext.device
                )
                request.otpCode = otpCode
                val result =
                    repoManager.commonRepository.validateSMSOTP(request.apply {
                        authxRequest = repoManager.authxRequest()
                    })
                result.observeForever { otpValidateResult.postValue(it) }
            } catch (throwable: Exception) {
                FirebaseCrash.recordException(throwable)
                otpValidateResult.setError(true, errorMessage = throwable.message)
            }

        }, {
            otpValidateResult.setError(true, errorMessage = it)
        })

        return otpValidateResult
    }

    override suspend fun generateSMSOTP(): LiveData<AuthxResult<OTPResult>> {
        // Same gate and error handling as the other common calls, but the relay is an
        // OtpResultObserver built around otpResult instead of a lambda.
        val otpResult = MutableLiveData(AuthxResult.loading<OTPResult>())
        checkCert({
            val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
                authType(AuthType.BEARER)
                requestType(RequestType.COMMON)
            })
            try {
                repoManager.requestBody = authxRequestBody
                val request = CommonRequest(
                    SdkContext.device
                )
                val result =
                    repoManager.commonRepository.generateSMSOTP(request.apply {
                        authxRequest = repoManager.authxRequest()
                    })
                result.observeForever(OtpResultObserver(otpResult))
            } catch (throwable: Exception) {
                FirebaseCrash.recordException(throwable)
                otpResult.setError(true, errorMessage = throwable.message)
            }

        }, {
            otpResult.setError(true, errorMessage = it)
        })
        return otpResult
    }

    override suspend fun updateImage(imageUrl: String): LiveData<AuthxResult<ImageUpdateResponse>> {
        // imageUrl goes to the request constructor together with the device, and the repository's
        // ImageUpdateResponse values are relayed into result.
        val result = MutableLiveData(AuthxResult.loading<ImageUpdateResponse>())
        checkCert({
            val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
                authType(AuthType.BEARER)
                requestType(RequestType.COMMON)
            })
            try {
                repoManager.requestBody = authxRequestBody
                val request = ImageUpdateRequest(
                    imageUrl, SdkContext.device
                )
                val resultUrlUpdate =
                    repoManager.commonRepository.updateImage(request.apply {
                        authxRequest = repoManager.authxRequest()
                    })
                resultUrlUpdate.observeForever {
                    result.postValue(it)
                }
            } catch (throwable: Exception) {
                FirebaseCrash.recordException(throwable)
                result.setError(true, errorMessage = throwable.message)
            }

        }, {
            result.setError(true, errorMessage = it)
        })
        return result
    }

    override fun setNotification(action: String) {
        TODO("Not yet implemented")
    }

    /**
     * Synchronous, unlike the network calls: returns the device repository's answer directly, with
     * no LiveData and no certificate check.
     */
    override fun validateSecurePush(): AllowedSecurityResult {
        return repoManager.deviceRepository.validateSecurePush()
    }

    override suspend fun deviceVerification(): LiveData<AuthxResult<DeviceVerificationResponse>> {
        // Certificate-gated verification request carrying only the device; its responses are
        // relayed into deviceVerificationResult.
        val deviceVerificationResult =
            MutableLiveData(AuthxResult.loading<DeviceVerificationResponse>())
        checkCert({
            val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
                authType(AuthType.BEARER)
                requestType(RequestType.COMMON)
            })
            try {
                repoManager.requestBody = authxRequestBody
                val request = DeviceVerificationRequest(
                    SdkContext.device
                )
                val result = repoManager.commonRepository.deviceVerification(request.apply {
                    authxRequest = repoManager.authxRequest()
                })
                result.observeForever {
                    deviceVerificationResult.postValue(it)
                }
            } catch (t: Exception) {
                FirebaseCrash.recordException(t)
                deviceVerificationResult.setError(true, errorMessage = t.message)
            }

        }, {
            deviceVerificationResult.setError(true, errorMessage = it)
        })

        return deviceVerificationResult
    }

    override fun onNotification(remoteMessage: RemoteMessage) {
        // Hands a received push message to the device repository unchanged.
        repoManager.deviceRepository.onNotification(remoteMessage)
    }

    /**
     * Plain flag with no synchronization. It stays false until setAppRunning changes it, and this
     * class never assigns it anywhere else.
     */
    private var appRunning = false

    override fun isAppRunning(): Boolean = appRunning

    override fun setAppRunning(running: Boolean) {
        appRunning = running
    }

    override suspend fun generateSoftToken(): LiveData<AuthxResult<GenerateSoftTokenResult>> {
        // Certificate-gated soft-token request with the same relay and error handling as the other
        // common calls.
        val softTokenResult = MutableLiveData(AuthxResult.loading<GenerateSoftTokenResult>())
        checkCert({
            val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
                authType(AuthType.BEARER)
                requestType(RequestType.COMMON)
            })
            try {
                repoManager.requestBody = authxRequestBody
                val request = GenerateSoftTokenRequest(
                    SdkContext.device
                )
                val result =
                    repoManager.commonRepository.generateSoftToken(request.apply {
                        authxRequest = repoManager.authxRequest()
                    })
                result.observeForever {
                    softTokenResult.postValue(it)
                }
            } catch (throwable: Exception) {
                FirebaseCrash.recordException(throwable)
                softTokenResult.setError(true, errorMessage = throwable.message)
            }

        }, {
            softTokenResult.setError(true, errorMessage = it)
        })
        return softTokenResult
    }

    /**
     * Holds the single instance, created on the first read of instance.
     */
    companion object {
        private var sdkRepository: Sdk? = null


        val instance: Sdk
            @JvmName("instance") @Synchronized get() = sdkRepository
                ?: AuthxSDK().apply { sdkRepository = this }

        @JvmStatic
        fun getInstance(): Sdk = instance
    }


    // Runs onSuccess once the common certificate is valid, fetching it first if needed
    private suspend fun checkCert(onSuccess: () -> Unit, onError: (String) -> Unit) {
        // Picks one of three cases by status. SUCCESS runs onSuccess directly inside this call.
        // ERROR fetches the common certificate and observes it with a CertCheckSuccessCallback
        // built from both callbacks, and any thrown exception is recorded and reported through
        // onError. Any other status calls onError with the fixed text Issue on CCC without
        // fetching. In the SUCCESS case, the request is already started before the public method
        // returns its LiveData.
        when (repoManager.commonRepository.certStatus().status) {
            AuthxResult.Status.SUCCESS -> onSuccess()
            AuthxResult.Status.ERROR -> {
                try {
                    commonCertificate().observeForever(CertCheckSuccessCallback(onSuccess, onError))
                } catch (throwable: Exception) {
                    FirebaseCrash.recordException(throwable)
                    onError(throwable.message.toString())
                }
            }
            else -> {
                onError("Issue on CCC")
            }
        }
    }

    private fun checkDeviceCapability() {
        // Starts the capability check on Dispatchers.Default in GlobalScope and returns without
        // waiting. The outcome goes to the DeviceCapabilityCallback, which is given this SDK
        // instance.
        GlobalScope.async(Dispatchers.Default) {
            repoManager.deviceRepository.checkDeviceCapability(DeviceCapabilityCallback(this@AuthxSDK))
        }.start()
    }


    /**
     * Fetches the common certificate with a bearer token and request type EXCLUDE. A failure while
     * building the request is recorded and returned as an error LiveData rather than thrown, so
     * the observer attached in checkCert still receives a value.
     */
    private suspend fun commonCertificate(): LiveData<AuthxResult<String>> {
        val authxRequestBody = AuthxRequestBody(AuthxRequestBody.Builder().apply {
            authType(AuthType.BEARER)
            requestType(RequestType.EXCLUDE)
        })

        try {
            repoManager.requestBody = authxRequestBody
            val request = GetCommonCertificateRequest().apply {
                device = SdkContext.device
            }
            val certificateResult =
                repoManager.authRepository.commonCertificate(request.apply {
                    authxRequest = repoManager.authxRequest()
                })
            return certificateResult
        } catch (throwable: Exception) {
            FirebaseCrash.recordException(throwable)
            return MutableLiveData<AuthxResult<String>>(
                AuthxResult.error(true, message = throwable.message)
            )
        }
    }


    // Helper functions for starting Activities
    @Throws(AuthxException::class)
    private fun startBioActivity(
        context: Context,
        requestCode: Int,
        enrollmentType: Int
    ) {
        // Older launch path using startActivityForResult with requestCode. The cast requires
        // context to be an Activity, and any other Context throws ClassCastException.
        val intent = Intent(context, com.dravetro.authxsdkv2.view.biometric.BiometricActivity::class.java)
        intent.putExtra("ENROLLMENT_TYPE_DATA", enrollmentType)
        (context as Activity).startActivityForResult(intent, requestCode)
    }


    /**
     * Used by secureEnrollment. Launching through the launcher needs no Activity cast, and the
     * result returns to the launcher's callback.
     */
    @Throws(AuthxException::class)
    private fun startBioActivityKt(
        context: Context,
        launcher: ActivityResultLauncher<Intent>,
        enrollmentType: Int
    ) {
        val intent = Intent(context, com.dravetro.authxsdkv2.view.biometric.BiometricActivity::class.java)
        intent.putExtra("ENROLLMENT_TYPE_DATA", enrollmentType)
        launcher.launch(intent)
    }


    @Throws(AuthxException::class)
    private fun startBioActivityCompose(
        context: Context,
        launcher: ActivityResultLauncher<Intent>,
        enrollmentType: Int
    ) {
        // Mirrors startBioActivityKt for the Compose launcher. Keep the extras of both in step.
        val intent = Intent(context, BiometricActivity::class.java)
        // ENROLLMENT_TYPE_DATA is the same key that userAuthenticate and qrAuthenticate set and
        // that fetchDataFromIntent checks on incoming intents.
        intent.putExtra("ENROLLMENT_TYPE_DATA", enrollmentType)
        launcher.launch(intent)
    }

}
