/*
 * Holds process-wide SDK state in a lazily created singleton reached through getInstance or
 * instance. The Android context, security level and biometric type live in memory. The device ID,
 * push token, activity name and allowed security profiles are kept in two Koin-injected
 * SharedPreferences qualified "device" and "app". setContext must run before requestContext or
 * initBinding need the context. Allowed profiles are parsed from JSON once and cached until
 * setAllowedSecurityProfiles clears the cache.
 */
package com.dravetro.authxsdkv2.sdk

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.dravetro.authxsdkv2.data.source.remote.model.response.SecurityLevel
import com.dravetro.authxsdkv2.data.source.remote.model.response.mapToRequired
import com.dravetro.authxsdkv2.domain.model.other.Device
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.dto.result.SecurityProfileResult
import com.dravetro.authxsdkv2.utile.CommonUtils
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType
import com.dravetro.authxsdkv2.utile.exception.FirebaseCrash
import com.dravetro.authxsdkv2.utile.ext.toJsonString
import com.google.gson.Gson
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent.inject
import unnamed.DeviceIdCallable
import unnamed.DeviceIdRunnable
import unnamed.DeviceIdTask
import unnamed.PreferenceStore
import java.util.concurrent.CountDownLatch

class SdkContext  {
    var biometricType: AuthenticationType? = null
    private var context: Context? = null
    /**
     * Koin resolves this lazily on first access, so Koin must already provide a "device"
     * SharedPreferences before any ID getter runs.
     */
    private val sharedPreferencesDevice: SharedPreferences by inject(SharedPreferences::class.java, named("device"))

    private val sharedPreferencesApp: SharedPreferences by inject(SharedPreferences::class.java, named("app"))
    var securityLeve: TEESEType? = null
    /**
     * A single instance reused by getSecurityProfile, so every caller receives the same object and
     * sees later updates to it.
     */
    private val securityProfile = SecurityProfileResult()
    private var allowedSecurityProfile: List<SecurityProfileResult>? = null
    private var appVersion: String? = null

    companion object {
        /**
         * Calls CommonUtils.getDevice with the currently stored IDs on every read instead of
         * caching a Device.
         */
        val device: Device get() = CommonUtils.getDevice(getInstance().getDeviceId(), getInstance().getChannelId())
        private var sdkContext: SdkContext? = null

        val instance: SdkContext
            @JvmName("instance") get() = getInstance()

        @JvmStatic
        @Synchronized
        fun getInstance(): SdkContext {
            // @Synchronized makes the check and the creation atomic, so concurrent first calls
            // still create only one instance.
            if (sdkContext == null) {
                sdkContext = SdkContext()
            }
            return sdkContext!!
        }

        /** @suppress */

        fun requestContext(): Context {
            return getInstance().context!!
        }
    }

    fun getChannelId(): String {
        return sharedPreferencesDevice.getString("fmc_token", "")!!
    }

    fun getDeviceId(): String {
        return sharedPreferencesDevice.getString("pre_device_id", "")!!
    }


    /** @suppress */

    fun setFMCToken(value: String) {
        try {
            PreferenceStore.save(sharedPreferencesDevice, "fmc_token", value)
        } catch (e: Exception) {
            // A failed save is reported rather than thrown, so the caller carries on without
            // knowing the token was not stored.
            FirebaseCrash.recordException(e)
        }
    }

    /** @suppress */

    fun setActivityName(context: Context) {
        // The cast throws ClassCastException when the context is not an Activity, for example an
        // application context.
        PreferenceStore.save(sharedPreferencesApp, "class_name", (context as Activity).javaClass.name)
    }

    /** @suppress */

    fun getActivityName(): String {
        return sharedPreferencesApp.getString("class_name", "")!!
    }

    /** @suppress */

    fun setContext(context: Context): SdkContext {
        this.context = context
        return this
    }

    /** @suppress */

    fun getSecurityProfile(): SecurityProfileResult? {
        // Returns the profile only when both the security level and the biometric type are set,
        // and null otherwise.
        securityLevels?.let {
            biometricTypes?.let {
                securityProfile.apply {
                    securityLeve = this@SdkContext.securityLevels
                    biometricType = this@SdkContext.biometricTypes
                }
                return securityProfile
            }
        }
        return null
    }

    /** @suppress */

    fun getAllowedSecurityProfiles(): List<SecurityProfileResult>? {
        if (allowedSecurityProfile != null) return allowedSecurityProfile
        try {
            val json = sharedPreferencesApp.getString("pre_allowed_sp", "")!!
            allowedSecurityProfile = Gson().fromJson(json, SecurityLevel::class.java).mapToRequired()
        } catch (e: Exception) {
            FirebaseCrash.recordException(e)
        }
        return allowedSecurityProfile
    }

    /** @suppress */

    fun setAllowedSecurityProfiles(securityProfiles: SecurityLevel) {
                PreferenceStore.save(
                    sharedPreferencesApp,
                    "pre_allowed_sp",
                    securityProfiles.toJsonString()
                )
        // The next read parses what was just saved.
        allowedSecurityProfile = null
    }

    /** @suppress */

    fun initBinding(){
        // Passes null as the package name when setContext has not been called.
        PreferenceStore.save(sharedPreferencesApp, "pack", context?.packageName)
    }

    /** @suppress */

    fun setAppVersion(value: String){
        // Held only in memory, unlike the preference-backed values, so a new process must set it
        // again.
        this.appVersion = value
    }

    /** @suppress */

    fun getAppVersion(): String?{
        return appVersion
    }

    /** @suppress */

    fun generateDeviceId(){
        // The task is built before the check, even when an ID already exists and the method
        // returns early.
        DeviceIdTask(sharedPreferencesDevice, CountDownLatch(1))
            .apply {
                val deviceId = sharedPreferencesDevice.getString("pre_device_id", "")!!
                if (deviceId.isNotEmpty()) return
                // The value returned from submitting the callable is handed to the runnable, which
                // is then run on the same executor.
                executor.submit(DeviceIdCallable(0, this)).let {
                    executor.execute(DeviceIdRunnable(24, it, this))
                }
            }
    }

    /** @suppress */

    var securityLevels: TEESEType?
        get() = securityLeve
        set(value) {
            // securityLevels and biometricTypes write the public securityLeve and biometricType
            // fields, so both names of each value always agree.
            securityLeve = value
        }

    /** @suppress */

    var biometricTypes: AuthenticationType?
        get() = biometricType
        set(value) {
            biometricType = value
        }

}
