/*
 * Wraps the AndroidKeyStore for the SDK. generateKeyPair creates an RSA-2048 signing pair under a
 * profile, and validateKey maps a private key's KeyInfo to a TEESEType. authenticate chains the
 * two on a throwaway alias to learn which hardware level this device gives such keys.
 * generateKeyPair and validateKey catch their failures and return them as AuthxResult errors
 * carrying an AppMessages code and text. Certificates are kept through SecureDataStore under their
 * alias.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.security.keystore.StrongBoxUnavailableException
import android.util.Log
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.crypto.tee.BiometricSecurityProfile
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey

/**
 * The SDK's bridge to the AndroidKeyStore: signing key pairs made under a security profile, the
 * security level they got, and the certificates issued for them.
 */
class SdkBridge {

    fun removeKey(alias: String?) {
        // The AndroidKeyStore must be loaded, with null since it takes no input stream, before an
        // entry can be deleted.
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.deleteEntry(alias)
    }

    fun storeCertificate(alias: String, certificate: String?) {
        SecureDataStore.saveData(alias, certificate)
    }

    companion object {
        @JvmField
        var instance: SdkBridge? = null

        /**
         * An RSA signing key pair under the alias; StrongBox is requested when the profile asks for it.
         */
        @JvmStatic
        fun generateKeyPair(context: Context, alias: String, profile: BiometricSecurityProfile): AuthxResult<KeyPair> {
            return try {
                // Signatures may use SHA-256 or SHA-512 with PKCS#1 padding. The two profile flags
                // count only when exactly true, so null means false. StrongBox is requested only
                // when the profile's level is SECURITY_LEVEL_STRONGBOX.
                val spec = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY)
                    .setKeySize(2048)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setUserAuthenticationRequired(profile.userAuthRequired == true)
                    .setInvalidatedByBiometricEnrollment(profile.invalidateBiometric == true)
                    .setIsStrongBoxBacked(profile.securityProfile?.securityLeve == TEESEType.SECURITY_LEVEL_STRONGBOX)
                    .build()
                val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
                generator.initialize(spec)
                AuthxResult.success(generator.generateKeyPair())
            } catch (e: StrongBoxUnavailableException) {
                // This catch comes before the general one, so a missing StrongBox reports its own
                // code rather than the generic generation error.
                val message = AppMessages.STRONGBOX_KEYSTORE_UNAVAILABLE.get()
                AuthxResult.error(errorCode = message.errorCode, message = message.message)
            } catch (e: Exception) {
                val message = AppMessages.KEY_PAIR_GENERATION_ERROR.get()
                AuthxResult.error(errorCode = message.errorCode, message = message.message)
            }
        }

        /**
         * Succeeds with the key's security level when the key lives in secure hardware.
         */
        @JvmStatic
        fun validateKey(context: Context, privateKey: PrivateKey): AuthxResult<TEESEType> {
            return try {
                val keyInfo = KeyFactory.getInstance(privateKey.algorithm, "AndroidKeyStore")
                    .getKeySpec(privateKey, KeyInfo::class.java)
                // Android 12 and later report the level directly; older versions only say whether
                // the key is in secure hardware, which is taken as the trusted environment. For
                // example, an older device with a hardware key yields
                // SECURITY_LEVEL_TRUSTED_ENVIRONMENT and never STRONGBOX.
                val level = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) keyInfo.securityLevel
                else if (keyInfo.isInsideSecureHardware) KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
                else KeyProperties.SECURITY_LEVEL_SOFTWARE
                when (level) {
                    KeyProperties.SECURITY_LEVEL_STRONGBOX -> AuthxResult.success(TEESEType.SECURITY_LEVEL_STRONGBOX)
                    KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT -> AuthxResult.success(TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT)
                    KeyProperties.SECURITY_LEVEL_UNKNOWN_SECURE -> AuthxResult.success(TEESEType.SECURITY_LEVEL_UNKNOWN_SECURE)
                    else -> {
                        // Software keys, and any other level value, become an error that still
                        // carries NOT_INSIDE_SECURE_HARDWARE as data, so callers can read the
                        // level from the failure.
                        val message = AppMessages.KEY_NOT_INSIDE_SECURE_HARDWARE.get()
                        AuthxResult.error(errorCode = message.errorCode, message = message.message, data = TEESEType.NOT_INSIDE_SECURE_HARDWARE)
                    }
                }
            } catch (e: Exception) {
                val message = AppMessages.KEYSTORE_NOT_SUFFICIENT_SECURITY_LEVEL.get()
                AuthxResult.error(errorCode = message.errorCode, message = message.message)
            }
        }

        /**
         * Probes the level a key made under the profile gets; without StrongBox the probe falls back
         * to the other secure hardware. The probe key is removed afterwards.
         */
        @JvmStatic
        fun authenticate(context: Context, profile: BiometricSecurityProfile): AuthxResult<TEESEType> {
            var keyPair = generateKeyPair(context, PROBE_ALIAS, profile)
            // The retry happens only when the first attempt failed and StrongBox was requested.
            // The copy keeps the profile's flags and biometric type and swaps the level for the
            // trusted environment. Other failures are returned as they are.
            if (keyPair.status != AuthxResult.Status.SUCCESS &&
                profile.securityProfile?.securityLeve == TEESEType.SECURITY_LEVEL_STRONGBOX
            ) {
                keyPair = generateKeyPair(context, PROBE_ALIAS, BiometricSecurityProfile(
                    profile.userAuthRequired, profile.invalidateBiometric, profile.userEnforcement,
                    com.dravetro.authxsdkv2.utile.crypto.tee.SecurityProfile(
                        profile.securityProfile!!.biometricType, TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
                    )
                ))
            }
            // A failed generation returns its error here, before the removal below.
            val pair = keyPair.data ?: return AuthxResult.error(errorCode = keyPair.error?.errorCode, message = keyPair.error?.errorMessage)
            val result = validateKey(context, pair.private)
            // The probe key is deleted only after validation, because validateKey reads the live
            // key; its result is returned whether success or error.
            SdkBridge().removeKey(PROBE_ALIAS)
            return result
        }

        @JvmStatic
        fun track(name: String) {
            Log.d("SdkBridge", name)
        }

        /**
         * Both generation attempts and the removal use this alias, so they all act on the same
         * entry.
         */
        private const val PROBE_ALIAS = "authx_probe"
    }
}
