package unnamed

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType.BiometricOnly
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType.BiometricPinPattern
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType.DeviceAuthenticator
import com.dravetro.authxsdkv2.dto.result.AllowedSecurityResult
import com.dravetro.authxsdkv2.sdk.SdkContext
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType.SECURITY_LEVEL_SOFTWARE
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType.SECURITY_LEVEL_STRONGBOX
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Secure-push rules: the allowed profiles stored at login against the SDK's own profile. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecurePushRulesTest {

    private lateinit var prefs: SharedPreferences

    @Before
    fun setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE)
        startKoin { modules(module { single(named("app")) { prefs }; single(named("device")) { prefs } }) }
    }

    @After
    fun stop() = stopKoin()

    /** [active] levels are allowed at login, each with strong biometric and [credential]. */
    private fun validate(
        sdk: TEESEType, auth: AuthenticationType, vararg active: TEESEType, credential: Boolean = true,
    ): AllowedSecurityResult {
        fun item(level: TEESEType) =
            """{"ACTIVE":${level in active},"BIOMETRIC_STRONG":true,"DEVICE_CREDENTIAL":$credential}"""
        prefs.edit().putString(
            "pre_allowed_sp",
            """{"STRONGBOX":${item(SECURITY_LEVEL_STRONGBOX)},"TRUSTED_ENVIRONMENT":${item(SECURITY_LEVEL_TRUSTED_ENVIRONMENT)},"SOFTWARE":${item(SECURITY_LEVEL_SOFTWARE)}}"""
        ).apply()
        // SdkContext caches the allowed profiles, so each case starts from a new one.
        SdkContext::class.java.getDeclaredField("sdkContext").apply { isAccessible = true }.set(null, null)
        SdkContext.getInstance().securityLevels = sdk
        SdkContext.getInstance().biometricTypes = auth
        return SecurePushChecker(FcmNotificationHandler(RuntimeEnvironment.getApplication()), prefs, prefs, prefs)
            .validateSecurePush()
    }

    @Test
    fun securityLevelRules() {
        // StrongBox falls back to a TEE profile.
        val strongBox = validate(SECURITY_LEVEL_STRONGBOX, BiometricOnly, SECURITY_LEVEL_TRUSTED_ENVIRONMENT)
        assertTrue(strongBox.isValid)
        assertTrue(strongBox.allowedAuthentication.isValid)
        // A TEE request meets StrongBox before software and is refused.
        assertFalse(validate(SECURITY_LEVEL_TRUSTED_ENVIRONMENT, BiometricOnly, SECURITY_LEVEL_STRONGBOX, SECURITY_LEVEL_SOFTWARE).isValid)
        assertTrue(validate(SECURITY_LEVEL_TRUSTED_ENVIRONMENT, BiometricOnly, SECURITY_LEVEL_SOFTWARE).isValid)
        // Software without a software profile is refused but reports the first profile's authentication.
        val software = validate(SECURITY_LEVEL_SOFTWARE, BiometricOnly, SECURITY_LEVEL_TRUSTED_ENVIRONMENT)
        assertFalse(software.isValid)
        assertTrue(software.allowedAuthentication.isValid)
        // No allowed level at all: not enrolled.
        val none = validate(SECURITY_LEVEL_STRONGBOX, BiometricOnly)
        assertFalse(none.isValid)
        assertFalse(none.allowedAuthentication.isValid)
    }

    @Test
    fun authenticationRules() {
        // A credential preference needs a profile that takes a credential.
        val bioOnly = validate(SECURITY_LEVEL_SOFTWARE, DeviceAuthenticator, SECURITY_LEVEL_SOFTWARE, credential = false)
        assertEquals("Biometric authentication required.", bioOnly.allowedAuthentication.message)
        assertTrue(validate(SECURITY_LEVEL_SOFTWARE, DeviceAuthenticator, SECURITY_LEVEL_SOFTWARE).allowedAuthentication.isValid)
        // Registered with a credential, a biometric preference is refused and may re-enrol.
        prefs.edit().putBoolean("push_registered", true).putString("sp_reg_auth", DeviceAuthenticator.name).apply()
        val switched = validate(SECURITY_LEVEL_SOFTWARE, BiometricPinPattern, SECURITY_LEVEL_SOFTWARE)
        assertTrue(switched.isValid)
        assertFalse(switched.allowedAuthentication.isValid)
        assertTrue(switched.allowedAuthentication.showWaning)
    }
}
