/*
 * Implements PushEventListener on top of three SharedPreferences stores and the SDK-wide
 * singletons SdkContext, SdkBridge and TokenStore. The device check queries BiometricManager and
 * KeyguardManager for the authentication kind. It then reads a cached security level or probes it
 * once through SdkBridge, and reports both through a callback that receives one shared, growing
 * result list. validateSecurePush picks an enrolled security profile by the SDK's preferred
 * security level, following fixed fallbacks. buildAllowedAuthentication and isAuthTypeAllowed then
 * judge whether that profile's authentication family matches the one recorded at push
 * registration. Pre-auth state, notifications and tokens are handled by reading preferences,
 * delegating to the MessageRouter, or writing into TokenStore.
 */
package unnamed

import android.app.KeyguardManager
import android.content.SharedPreferences
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import com.dravetro.authxsdkv2.data.source.remote.api.AuthType
import com.dravetro.authxsdkv2.data.source.remote.model.fcm.ExtraTags
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType.BiometricOnly
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType.BiometricPinPattern
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType.DeviceAuthenticator
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType.Hybrid
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType.PinPatternOnly
import com.dravetro.authxsdkv2.dto.result.AllowedAuthentication
import com.dravetro.authxsdkv2.dto.result.AllowedSecurityResult
import com.dravetro.authxsdkv2.dto.result.SecurityProfileResult
import com.dravetro.authxsdkv2.dto.result.notEnroll
import com.dravetro.authxsdkv2.sdk.SdkContext
import com.dravetro.authxsdkv2.utile.DeviceResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.crypto.tee.BiometricSecurityProfile
import com.dravetro.authxsdkv2.utile.crypto.tee.SecurityProfile
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType
import com.dravetro.authxsdkv2.utile.ext.differentFromCurrentAll
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

/**
 * Within this class, pushPrefs is used for the keys push_registered and sp_reg_auth, preAuthPrefs
 * for pre_auth_received and pre_auth_extra_data, and deviceCheckPrefs for the cached results
 * dc_auth and dc_scr.
 */
class SecurePushChecker(
    private val messageHandler: MessageRouter,
    private val pushPrefs: SharedPreferences,
    private val preAuthPrefs: SharedPreferences,
    private val deviceCheckPrefs: SharedPreferences
) : PushEventListener {
    /**
     * Handle Preauthentication
     */
    override fun handlePreAuth(en: PreAuthRequest) {
        // Nothing happens, and the callback is not called, unless the pre-auth flag is set. The
        // flag is cleared only on the expired path, so a still-valid payload is reported again on
        // every call.
        if (preAuthPrefs.getBoolean("pre_auth_received", false)) {
            // The payload is stored as JSON and parsed into ExtraTags with a new Gson instance.
            val data = preAuthPrefs.getString("pre_auth_extra_data", "") as String
            val extraTags = Gson().fromJson(data, ExtraTags::class.java)
            // When the payload has no expiry time, the method returns without invoking the
            // callback.
            extraTags.expiredDateTimeLong?.let { timeMillis ->
              val diff = timeMillis.toLong().differentFromCurrentAll()
              // A negative difference is taken as not yet expired, so the callback gets the tags
              // and true. A zero or positive difference marks the tags expired before they are
              // passed on with false.
              if (diff < 0L){
                  en.callback.invoke(extraTags, true)
              } else{
                  extraTags.isExpired = true
                  en.callback.invoke(extraTags, false)
                  // Clearing the flag after the callback makes later calls return early until a
                  // new pre-auth payload is stored with the flag set again.
                  PreferenceStore.write(preAuthPrefs,
                      key = "pre_auth_received",
                      value = false
                  )
              }
            }
        }
    }

    /**
     * Device Compatibility Check
     * Device Auth value ->
     * BiometricPinPattern: both strong biometric and device credential available
     * BiometricOnly: only strong biometric available
     * DeviceAuthenticator: device credential available or the keyguard is secured
     * NotEnroll: Not available any authenticator
     * Security Level value -> read from preferences, otherwise probed once and stored
     */
    override fun checkDeviceCapability(callback: ResultCallback){
        // check Authentication support
        val  devResultList = mutableListOf<AuthxResult<*>>()
        // One BiometricManager answers both queries, and a result counts as usable only when it
        // equals BIOMETRIC_SUCCESS.
        val context = SdkContext.requestContext()
        val bioCheck = BiometricManager.from(context)
        // check biometric (15 = BIOMETRIC_STRONG)
        val bio = bioCheck.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        // check pin/password/pattern (32768 = DEVICE_CREDENTIAL)
        val creden = bioCheck.canAuthenticate(BiometricManager.Authenticators.DEVICE_CREDENTIAL)

        // The keyguard is consulted only when neither authenticator query succeeds, and a null
        // manager counts as not secure.
        val keyGuard = ContextCompat.getSystemService(context, KeyguardManager::class.java)
        // 0 = BIOMETRIC_SUCCESS
        val authF = when {
            // Cases are tried in order, so having both authenticators wins over either alone. For
            // example, biometric success with credential failure gives BiometricOnly, and the
            // reverse gives DeviceAuthenticator.
            bio == BiometricManager.BIOMETRIC_SUCCESS && creden == BiometricManager.BIOMETRIC_SUCCESS ->{
                AuthenticationType.BiometricPinPattern
            }
            bio == BiometricManager.BIOMETRIC_SUCCESS -> {
                AuthenticationType.BiometricOnly
            }
            creden == BiometricManager.BIOMETRIC_SUCCESS -> {
                AuthenticationType.DeviceAuthenticator
            }
            else -> {
                // A secure keyguard still yields DeviceAuthenticator even though DEVICE_CREDENTIAL
                // was not reported usable; otherwise the result is NotEnroll.
                if (keyGuard?.isDeviceSecure == true) AuthenticationType.DeviceAuthenticator else AuthenticationType.NotEnroll
            }
        }
        val devResult = DeviceResult(CheckType.AuthCheck)
        devResult.authenticationType = authF
        // The enum name is written under dc_auth on every call, overwriting any earlier value.
        PreferenceStore.write(deviceCheckPrefs,
            key = "dc_auth",
            value = authF.name
        )
        devResultList.add(
            AuthxResult.success(
            data = devResult
        ))
        // At this first callback the list holds only the authentication result. The same list
        // object is passed again later with the security-level entry appended, so a listener that
        // keeps the reference sees it grow.
        callback.invoke(devResultList)
        //////////////////////////////////////////////////////////////////////
        // Check Security Level
        val sendResult = DeviceResult(CheckType.SecureEnCheck)
        val prefSec = deviceCheckPrefs.getString("dc_scr", "") as String
        // A non-empty dc_scr value is a level cached by an earlier successful probe, and it skips
        // the SdkBridge call entirely.
        if (prefSec.isNotEmpty()){
            sendResult.teeseType = TEESEType.safeNameOf(prefSec)
            devResultList.add(
                AuthxResult.success(
                    data = sendResult
                ))
            // The second callback carries two entries: the authentication result, then the cached
            // security level.
            callback.invoke(devResultList)
        } else{
            try {
                // The bridge singleton is created lazily before the static authenticate call.
                if (SdkBridge.instance == null) {
                    SdkBridge.instance = SdkBridge()
                }
                // The probe asks for a StrongBox-level profile with NotEnroll authentication, and
                // the TEESEType it returns is what gets cached.
                val teeCheck = SdkBridge.authenticate(
                    context = SdkContext.requestContext(),
                    profile = BiometricSecurityProfile(
                        false,
                        false,
                        true,
                        SecurityProfile(AuthenticationType.NotEnroll, TEESEType.SECURITY_LEVEL_STRONGBOX)
                    )
                )
                when(teeCheck.status){
                    AuthxResult.Status.SUCCESS -> {
                        // On success the returned data is the detected level. It is written under
                        // dc_scr, so later calls take the cached branch.
                        val result = teeCheck.data as TEESEType?
                        PreferenceStore.write(deviceCheckPrefs,
                            key = "dc_scr",
                            value = result?.name
                        )
                        sendResult.teeseType = result
                        devResultList.add(
                            AuthxResult.success(
                                data = sendResult
                            ))
                        callback.invoke(devResultList)
                    }
                    // ERROR and any other status both append an error that carries the SdkBridge
                    // message and the DeviceResult with no level set. Nothing is cached, so the
                    // next call probes again.
                    AuthxResult.Status.ERROR -> {
                        devResultList.add(
                        AuthxResult.error(
                            message = teeCheck.error?.errorMessage.toString(),
                            data = sendResult
                        ))
                        callback.invoke(devResultList)
                    }
                    else -> {
                        devResultList.add(
                        AuthxResult.error(
                            message = teeCheck.error?.errorMessage.toString(),
                            data = sendResult
                        ))
                        callback.invoke(devResultList)
                    }
                }
                // Tracking runs only after the callback has fired for a returned status. If
                // authenticate throws, control jumps to the catch and tracking is skipped.
                if (SdkBridge.instance == null) {
                    SdkBridge.instance = SdkBridge()
                }
                SdkBridge.track("authx-dravetro")
            } catch (e: Exception){
                // An exception from the probe is reported as an error entry with the exception
                // message, again with no level set.
                devResultList.add(
                     AuthxResult.error(
                    message = e.message.toString(),
                    data = sendResult
                ))
                callback.invoke(devResultList)
            }
        }
    }

    /**
     * Build AllowedAuthentication response
     */
    fun buildAllowedAuthentication(result: SecurityProfileResult): AllowedAuthentication {
        // The SDK's preferred profile drives the decision. With no preferred profile, control
        // falls through to the final not-allowed result.
        val sdkPrefAuth = SdkContext.getInstance().getSecurityProfile()
        sdkPrefAuth?.let {
            when(it.biometricType){
                /**
                 * biometric authentication preferred from sdk initialization
                 */
                BiometricOnly, BiometricPinPattern, Hybrid -> {
                    // For a biometric preference the passed result is not consulted. The outcome
                    // depends only on whether push registration used a biometric-family type.
                    return if (isAuthTypeAllowed(it.biometricType!!)) {
                            AllowedAuthentication(
                                allowed = true,
                                message = "Biometric Authentication available."
                            )
                    }  else{
                        // canEnroll is set only in the two mismatch cases, where registration used
                        // a different authentication family than the SDK preference.
                        AllowedAuthentication(
                            allowed = false,
                            canEnroll = true,
                            message = "Your device's current authentication method is not compatible with enabled Secure Push protection. Please either switch back to your previous authentication method or reactivate Secure Push with a compatible authentication method."
                        )
                    }
                    }
                DeviceAuthenticator, PinPatternOnly -> {
                    if (isAuthTypeAllowed(it.biometricType!!)) {
                        // With a matching credential preference, the enrolled profile's own type
                        // decides. For example, a result of BiometricOnly is refused, while Hybrid
                        // or BiometricPinPattern are accepted alongside the credential types.
                        when(result.biometricType){
                            BiometricOnly -> {
                                return AllowedAuthentication(
                                    allowed = false,
                                    message = "Biometric authentication required."
                                )
                            }
                            DeviceAuthenticator, PinPatternOnly, Hybrid, BiometricPinPattern -> {
                                return  AllowedAuthentication(
                                    allowed = true,
                                    message = "Pin/Pattern/Password Authentication available."
                                )
                            }
                            else -> {
                                // Any other enrolled type, such as NotEnroll or null, is refused.
                                return AllowedAuthentication(
                                    allowed = false,
                                    message = "An authentication option is not activated in this device."
                                )
                            }
                }
                    }
                    else{
                        return AllowedAuthentication(
                            allowed = false,
                            canEnroll = true,
                            message = "Your device's current authentication method is not compatible with enabled Secure Push protection. Please either switch back to your previous authentication method or reactivate Secure Push with a compatible authentication method."
                        )
                    }
                }
                else -> {
                    // Preferred types outside both families, such as NotEnroll, are refused
                    // without checking registration.
                    return AllowedAuthentication(
                        allowed = false,
                        message = "An authentication option is not activated in this device."
                    )

                }
            }
        }
        return AllowedAuthentication(
            allowed = false,
            message = "An authentication option is not activated in this device."
        )
    }
    /**
     * Secure Push requested auth type active?
     */
    fun isAuthTypeAllowed(type: AuthenticationType): Boolean {
        // retrieve push preferences
        val isRegker = pushPrefs.getBoolean("push_registered", false)
          // If push is not registered, the check passes for any type; only a registered push
          // constrains the family.
          if (isRegker) {
              val storedType = pushPrefs.getString("sp_reg_auth", "") as String
              // The stored name is converted with safeValueOf and compared by family rather than
              // exactly. For example, type Hybrid with saved BiometricOnly passes, while type
              // PinPatternOnly with saved BiometricPinPattern fails.
              val saved = AuthenticationType.safeValueOf(storedType)
              // Types that belong to neither family, such as NotEnroll, pass regardless of what
              // was saved.
              return when (type) {
                  BiometricOnly, BiometricPinPattern, Hybrid -> {
                      saved == BiometricOnly ||
                              saved == BiometricPinPattern ||
                              saved == Hybrid
                  }
                  DeviceAuthenticator, PinPatternOnly -> {
                      saved == DeviceAuthenticator || saved == PinPatternOnly
                  }

                  else -> true
              }
          }
        return true
    }
    /**
     * handle incoming push authentication request
     */
    override fun onNotification(remoteMessage: RemoteMessage) {
        // Incoming pushes are not inspected here; the MessageRouter receives each one unchanged.
        return messageHandler.route(remoteMessage)
    }

    override fun updateToken(token: String, authType: AuthType) {
        // Bearer tokens go to the lazily created TokenStore singleton. Every other AuthType
        // replaces the token on the OAuth holder returned by getOAuthToken.
        if (authType == AuthType.BEARER){
            if (TokenStore.instance == null) TokenStore.instance = TokenStore()
            TokenStore.instance!!.token = token
        } else{
            TokenStore.getOAuthToken().oauthToken = token
        }
    }

    /**
     * Secure Push validation flow
     */
    override fun validateSecurePush(): AllowedSecurityResult {
        // With no allowed-profiles list, or no preferred SDK profile, control reaches the final
        // not-compatible result with notEnroll authentication.
        val allowedTypes = SdkContext.getInstance().getAllowedSecurityProfiles()
        if (allowedTypes != null) {
            val sdkPrefer = SdkContext.getInstance().getSecurityProfile()
            sdkPrefer?.let {
                // Each branch searches the enrolled profiles in a fixed fallback order and returns
                // on the first match. The allowed flag and message come from the branch, while the
                // nested authentication verdict comes from buildAllowedAuthentication and can
                // still be not allowed.
                when (it.securityLeve) {
                    // sdk initialised with strongbox
                    TEESEType.SECURITY_LEVEL_STRONGBOX -> {
                        // check available strongbox in enrolled
                        allowedTypes.firstOrNull { its -> its.securityLeve == TEESEType.SECURITY_LEVEL_STRONGBOX }
                            ?.let {
                                // have value
                                val auth = buildAllowedAuthentication(it)
                                // Each search scans the whole list. For example, a StrongBox
                                // preference with profiles [TEE, StrongBox] picks the StrongBox
                                // entry even though it is listed second.
                                return AllowedSecurityResult(
                                    allowed = true, message = "Secure Element available",
                                    authentication = auth
                                )
                            }
                        // strongbox unavailable/not enrolled try to use tee or software
                        allowedTypes.firstOrNull { it.securityLeve == TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
                                || it.securityLeve == TEESEType.SECURITY_LEVEL_SOFTWARE}?.let {
                            // Without StrongBox, the first TEE or software profile in list order
                            // is accepted.
                            val auth = buildAllowedAuthentication(it)
                            return AllowedSecurityResult(
                                allowed = true,
                                message = "Secure Element available",
                                authentication = auth
                            )
                        }
                    }
                    // requested using tee
                    TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT, TEESEType.SECURITY_LEVEL_UNKNOWN_SECURE -> {
                        // check available tee in enrolled
                        allowedTypes.firstOrNull { its -> its.securityLeve == TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT }
                            ?.let {
                                // have value
                                val auth = buildAllowedAuthentication(it)
                                return AllowedSecurityResult(
                                    allowed = true, message = "Trusted Environment available",
                                    authentication = auth
                                )
                            }

                        // tee unavailable/not enrolled, check strongbox
                        allowedTypes.firstOrNull { it.securityLeve == TEESEType.SECURITY_LEVEL_STRONGBOX }
                            ?.let {
                                // A StrongBox profile found when TEE was requested is returned as
                                // not allowed, though its authentication verdict is still computed
                                // and attached.
                                val auth = buildAllowedAuthentication(it)
                                return AllowedSecurityResult(
                                    allowed = false,
                                    message = "Your device is not compatible with required security profile.",
                                    authentication = auth
                                )
                            }

                        // tee or strongbox unavailable/not enrolled try to use software
                        allowedTypes.firstOrNull { it.securityLeve == TEESEType.SECURITY_LEVEL_SOFTWARE }?.let {
                            // Software is tried last and is accepted for a TEE or unknown-secure
                            // preference.
                            val auth = buildAllowedAuthentication(it)
                            return AllowedSecurityResult(
                                allowed = true,
                                message = "Trusted Environment available",
                                authentication = auth
                            )
                        }
                    }

                    //////////////////////////////////////////////////////////////////////
                    // SDK KONFIGURASI MINTA SOFTWARE
                    //////////////////////////////////////////////////////////////////////
                    TEESEType.SECURITY_LEVEL_SOFTWARE -> {
                        // A software preference accepts a software profile first.
                        allowedTypes.firstOrNull { it.securityLeve == TEESEType.SECURITY_LEVEL_SOFTWARE }
                            ?.let {
                                val auth = buildAllowedAuthentication(it)
                                return AllowedSecurityResult(
                                    allowed = true,
                                    message = "Software Secure Level available",
                                    authentication = auth
                                )
                            }
                        // software nothing try to use other
                        val typeSpAll = allowedTypes.firstOrNull()

                        // Failing that, the first profile of any level is reported as not allowed,
                        // together with its authentication verdict.
                        typeSpAll?.let {
                            val auth = buildAllowedAuthentication(it)
                            return AllowedSecurityResult(
                                allowed = false,
                                message = "Your device is not compatible with required security profile.",
                                authentication = auth
                            )
                        }
                        // Within the software branch, only an empty list reaches this point.
                        return AllowedSecurityResult(
                            allowed = false,
                            message = "Your device is not compatible with required security profile.",
                            authentication = notEnroll()
                        )

                    }
                    else -> {
                        // Any other preferred level is refused outright, without looking at the
                        // enrolled profiles.
                        return AllowedSecurityResult(
                            allowed = false,
                            message = "Your device is not compatible with required security profile.",
                            authentication = notEnroll()
                        )
                    }
                }
            }
        }
        // This is also reached when the StrongBox branch finds no StrongBox, TEE or software
        // profile, and when the TEE branch finds none of its three levels.
        return AllowedSecurityResult(
            allowed = false,
            message = "Your device is not compatible with required security profile.",
            authentication = notEnroll()
        )

        }

}
