/*
 * Runs one biometric step for the SDK, either enrollment, QR authentication or push
 * authentication, picked by the ENROLLMENT_TYPE_DATA extra. onCreate makes sure notification
 * permission is settled, then initAuthentication either shows the prompt with a countdown or
 * starts device verification. Enrollment shows the prompt only after two things have both
 * happened: VerificationResultHandler reports device info ready, and onNewIntent receives a "Reg"
 * push. The two flags meet in authenticateIfReady. Every outcome, success included, leaves through
 * handleAuthError with a status code. BiometricAuthCallback and BiometricTimer get this activity
 * and call back into it.
 */
package com.dravetro.authxsdkv2.view.biometric

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.data.source.remote.config.AuthXStatusCodes
import com.dravetro.authxsdkv2.data.source.remote.config.ConstantList
import com.dravetro.authxsdkv2.data.source.remote.model.fcm.ExtraTags
import com.dravetro.authxsdkv2.dto.AuthxError
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.dto.enums.TimerStatus
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.sdk.FunctionObserver
import com.dravetro.authxsdkv2.sdk.SdkContext
import com.dravetro.authxsdkv2.utile.AppMessage
import com.dravetro.authxsdkv2.utile.crypto.tee.SecurityProfile
import com.dravetro.authxsdkv2.utile.exception.AuthxException
import com.dravetro.authxsdkv2.utile.exception.FirebaseCrash
import com.dravetro.authxsdkv2.utile.ext.differentFromCurrentAll
import com.google.gson.Gson
import com.syrovex.authenticator.R
import java.util.Calendar
import java.util.concurrent.Executor
import kotlin.math.abs
import kotlinx.coroutines.launch
import unnamed.ActivityBiometricBinding
import unnamed.BaseActivity
import unnamed.BiometricAuthCallback
import unnamed.BiometricTimer
import unnamed.BiometricViewModel
import unnamed.ErrorMapper
import unnamed.PreferenceStore

class BiometricActivity : BaseActivity<BiometricViewModel>() {
    
    /**
     * Created without locking on first access, through ViewModelFactoryInitializer, so the same
     * view model comes back on later reads.
     */
    val viewModel: BiometricViewModel by lazy(LazyThreadSafetyMode.NONE, ViewModelFactoryInitializer(this))
    var biometricPrompt: BiometricPrompt? = null
    var binding: ActivityBiometricBinding? = null
    var countDownTimer: CountDownTimer? = null
    /**
     * Used only by updateProgressBar, which converts it to whole seconds: 60000 gives 60.
     * stopTimer sets it to 10000.
     */
    var timeoutMillis : Long = 60000
    /**
     * Set to STARTED when a countdown begins, so stopTimer cancels and hides the countdown only
     * once.
     */
    var timerStatus : TimerStatus = TimerStatus.STOPPED

    var enrollmentType : Int = 0

    /**
     * Max and progress get the same seconds value, so the bar is redrawn full. After stopTimer
     * that is 10 of 10.
     */
    fun updateProgressBar() {
        binding!!.progressBar.max = timeoutMillis.toInt() / 1000
        binding!!.progressBar.progress = timeoutMillis.toInt() / 1000
    }

    /**
     * Registered as a field initializer because ActivityResult launchers must be registered before
     * the activity is started.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            initAuthentication()
        } else {
            handleAuthError(AppMessages.PERMISSION_DENIED.get().message, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_biometric)
        val root = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // Binds to the first child of the content frame, which is the layout inflated by
        // setContentView just above.
        binding = ActivityBiometricBinding.bind(root!!.getChildAt(0))

        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        binding!!.footerText.text = getString(R.string.sdk_footer, currentYear.toString())

        // From API 33, authentication starts only once POST_NOTIFICATIONS is granted. If a
        // rationale would be due, the step fails at once instead of asking again. Lower APIs start
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED -> {
                    initAuthentication()
                }
                shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {
                    handleAuthError(AppMessages.PERMISSION_DENIED.get().message, 0)
                }
                else -> {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        } else {
            initAuthentication()
        }

        // Back press is reported as a user cancellation through handleAuthError instead of the
        // default back behaviour.
        onBackPressedDispatcher.addCallback {
            handleAuthError(AppMessages.USER_CANCELLED_OPERATION.get().message, AuthXStatusCodes.USER_CANCELED)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancel a biometric prompt that may still be showing
        biometricPrompt?.cancelAuthentication()
        // and the countdown, so it reports no timeout once the screen is gone
        countDownTimer?.cancel()
    }

    /**
     * Only acts while a countdown is running. It hides the progress and timer, shows the status
     * text and resets the bar to 10 seconds.
     */
    fun stopTimer() {
        if (timerStatus == TimerStatus.STARTED) {
            timerStatus = TimerStatus.STOPPED
            countDownTimer!!.cancel()
            binding!!.progressBar.visibility = View.INVISIBLE
            binding!!.timerText.visibility = View.INVISIBLE
            binding!!.statusText.visibility = View.VISIBLE
            timeoutMillis = 10000
            updateProgressBar()
        }
    }

    /**
     * Delivers pushes to this running screen. Only a non-empty type, a non-empty key and a type of
     * exactly "Reg" (case-sensitive) mark pre-auth as received. Any other type, or an empty key,
     * is ignored without error.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasExtra("FCM_ACCESS_TOKEN")) {
            // Access-token updates need no handling here.
        } else if (intent.hasExtra("FCM_EXTRAS_DATA")) {
            val rawFcmChallenge = intent.getStringExtra("FCM_EXTRAS_DATA")
            // Gson returns null for a null string, so a missing payload leaves extraTags null and
            // falls to the invalid push-type error below.
            viewModel.extraTags = Gson().fromJson(rawFcmChallenge, ExtraTags::class.java)
            if (!viewModel.extraTags?.type.isNullOrEmpty()) {
                viewModel.suType = viewModel.extraTags?.type
                if (!viewModel.extraTags?.key.isNullOrEmpty()) {
                    if (viewModel.suType.equals("Reg", ignoreCase = false)) {
                        viewModel.preAuthReceived = true
                        authenticateIfReady()
                    }
                }
            } else {
                handleAuthError(AppMessages.INVALID_OPERATION_PUSH_TYPE.get().message, AuthXStatusCodes.CANCELED)
            }
        } else {
            handleAuthError(AppMessages.INVALID_OPERATION_NO_FCM_EXTRAS_DATA.get().message, AuthXStatusCodes.CANCELED)
        }
    }

    /**
     * The prompt uses the main executor, so BiometricAuthCallback runs on the main thread.
     */
    fun initAuthentication() {
        val cryptoKeyExecutor: Executor = ContextCompat.getMainExecutor(this)
        biometricPrompt = BiometricPrompt(this, cryptoKeyExecutor, BiometricAuthCallback(this))

        enrollmentType = intent.getIntExtra("ENROLLMENT_TYPE_DATA", 0)

        when (enrollmentType) {
            ConstantList.ENROLLMENT -> {
                binding!!.statusText.text = getString(R.string.enrolling)
                // No prompt yet: VerificationResultHandler sets authDeviceInfoReady, and the
                // prompt waits in authenticateIfReady for the "Reg" push as well.
                viewModel.viewModelScope.launch {
                    AuthxSDK.getInstance().deviceVerification()
                        .observe(this@BiometricActivity, FunctionObserver(VerificationResultHandler(this@BiometricActivity)))
                }
            }
            ConstantList.QR_AUTHENTICATE -> {
                viewModel.recoveryToken = ""
                viewModel.sKey = intent.getStringExtra("AUTH_QR_KEY")
                binding!!.statusText.text = getString(R.string.authenticating)
                // The 16 is seconds; showBiometricPrompt turns it into a 16000 ms countdown.
                showBiometricPrompt(AppMessages.AUTHENTICATION_REQUIRED.get(), viewModel.recoveryToken!!, 16)

            }
            ConstantList.AUTHENTICATE -> {
                // A missing extra reads as 0 and gives 16 seconds. Otherwise the absolute
                // difference is divided by 1000 with the remainder dropped, so -45500 becomes 45
                // seconds.
                val expireMillis = intent.getLongExtra("AUTH_EXPIRE_TIME", 0)
                // This local shadows the field of the same name, which keeps its value.
                val timeoutMillis  = if (expireMillis != 0L) {
                    (abs(expireMillis.differentFromCurrentAll())/ 1000).toInt()
                } else 16

                PreferenceStore.save(viewModel.preferences, "pre_auth_received", false)
                viewModel.isAbort = intent.getBooleanExtra("AUTH_IS_REJECT", false)
                viewModel.recoveryToken = ""
                viewModel.suType = "2FA"

                // A rejected request runs authReject and never shows a prompt.
                if (viewModel.isAbort) {
                    binding!!.statusText.text = getString(R.string.authentication_rejecting)
                    viewModel.viewModelScope.launch {
                        authReject()
                    }
                } else {
                    binding!!.statusText.text = getString(R.string.authenticating)
                    showBiometricPrompt(AppMessages.AUTHENTICATION_REQUIRED.get(), viewModel.recoveryToken!!, timeoutMillis)
                }
            }
            else -> {
                // Any other type value is reported with the number put into the message.
                handleAuthError(
                    ErrorMapper.formatMessage(AppMessages.INVALID_OPERATION_INIT.get()!!, enrollmentType.toString()),
                    AuthXStatusCodes.CANCELED
                )
            }
        }

    }

    /**
     * Called from both onNewIntent and VerificationResultHandler, so whichever event arrives
     * second shows the prompt. Clearing both flags afterwards means a repeated push shows nothing
     * until verification succeeds again.
     */
    fun authenticateIfReady() {
        if (viewModel.preAuthReceived && viewModel.authDeviceInfoReady) {
            showBiometricPrompt(AppMessages.ENROLLMENT_AUTHENTICATION_REQUIRED.get(), "", 16)
            viewModel.preAuthReceived = false
            viewModel.authDeviceInfoReady = false
        }
    }

    /**
     * Every SDK error is recorded first. Only "401" maps to the unauthorized message; a null error
     * or code gets the default message.
     */
    fun handleSdkError(errorCode: AuthxError?) {
        // toString on a null value gives the text "null", so a missing error is still recorded.
        FirebaseCrash.recordException(AuthxException(errorCode?.errorCode.toString(), errorCode?.errorMessage.toString()))

        if (errorCode?.errorCode == "401") {
            handleAuthError(AppMessages.UNAUTHORIZED_REQUEST.get().message, AuthXStatusCodes.USER_UNAUTHORIZED)
        } else {
            // A null error or code is passed to ErrorMapper as an empty string.
            handleAuthError(ErrorMapper.convert(errorCode?.errorCode ?: ""), AuthXStatusCodes.CANCELED)
        }
    }

    /**
     * runOnUiThread runs the block at once on the main thread and otherwise posts it. The profile
     * check below can therefore run before the countdown is created when called from another
     * thread.
     */
    fun showBiometricPrompt(message: AppMessage, rToken: String, timeoutMillis: Int) {
        runOnUiThread {
            binding!!.statusText.text = getString(R.string.authenticating)
            binding!!.progressBar.visibility = View.VISIBLE
            timerStatus = TimerStatus.STARTED
            binding!!.timerText.visibility = View.VISIBLE
            countDownTimer = BiometricTimer(this, (timeoutMillis * 1000).toLong()).start()
        }

        if (SdkContext.getInstance().getSecurityProfile() == null) {
            handleAuthError(AppMessages.INVALID_BIOMETRIC_PROFILE.get().message, AuthXStatusCodes.CANCELED)
            return
        }
        // The countdown above is already running, so if anything in this block throws, no prompt
        // is shown. The exception is recorded and reported as an error.
        try {
            // A null biometricTypes or securityLevels throws here and ends in the catch below.
            val securityProfile = SecurityProfile(SdkContext.getInstance().biometricTypes!!, SdkContext.getInstance().securityLevels!!)
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
            promptInfo.setTitle(message.title!!)
            promptInfo.setSubtitle(message.message!!)
            // Every caller in this class passes an empty token, so the description is buttonP on
            // its own.
            promptInfo.setDescription(message.buttonP!! + rToken)
            promptInfo.setConfirmationRequired(true)

            when (securityProfile.biometricType) {
                AuthenticationType.BiometricOnly -> {
                    // AndroidX requires negative button text when device credentials are not
                    // allowed, and build() throws without it. The other branches leave it unset.
                    promptInfo.setNegativeButtonText(message.buttonN!!)
                    promptInfo.setAllowedAuthenticators(15)
                }
                AuthenticationType.BiometricPinPattern -> {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        // API 29 and lower: allow device credentials through the boolean flag
                        promptInfo.setDeviceCredentialAllowed(true)
                    } else {
                        // Strong biometrics or the device PIN, pattern or password
                        promptInfo.setAllowedAuthenticators(15 or 32768)
                    }
                }
                AuthenticationType.DeviceAuthenticator -> {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        // API 29 and lower: allow device credentials through the boolean flag
                        promptInfo.setDeviceCredentialAllowed(true)
                    } else {
                        promptInfo.setAllowedAuthenticators(32768)
                    }
                }
                else -> {
                    handleAuthError(AppMessages.INVALID_AUTHENTICATOR_TYPE.get().message, AuthXStatusCodes.CANCELED)
                }
            }

            // The outcome arrives in the BiometricAuthCallback created by initAuthentication. A
            // null prompt means initAuthentication has not run, and nothing is shown.
            biometricPrompt?.authenticate(promptInfo.build())
        } catch (e: Exception) {
            FirebaseCrash.recordException(e)
            handleAuthError(AppMessages.EXCEPTION_MESSAGE_DEFAULT.get().message, AuthXStatusCodes.CANCELED)
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }

}
