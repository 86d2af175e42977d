// Stand-in for the device's AndroidKeyStore provider, used under Robolectric, which lacks it.
// It generates real RSA/EC key pairs and AES keys with the JDK from a KeyGenParameterSpec, keeps
// them in memory under their alias (key pairs with a self-signed certificate, as the device does)
// and answers KeyInfo. Call AndroidKeyStoreProvider.install() before the code under test runs.
package stubs

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.security.Key
import java.security.KeyFactorySpi
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.ECGenParameterSpec
import java.security.spec.KeySpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "Stand-in AndroidKeyStore") {

    private class Stored(val spec: KeyGenParameterSpec, val key: Key, val chain: Array<Certificate>?)

    init {
        service("KeyStore", "AndroidKeyStore") { StoreSpi() }
        for (alg in listOf("RSA", "EC")) {
            service("KeyPairGenerator", alg) { PairGeneratorSpi(alg) }
            service("KeyFactory", alg) { InfoFactorySpi() }
        }
        service("KeyGenerator", "AES") { SecretGeneratorSpi() }
    }

    private fun service(type: String, algorithm: String, create: () -> Any) {
        putService(object : Service(this, type, algorithm, AndroidKeyStoreProvider::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?): Any = create()
        })
    }

    private class StoreSpi : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.key
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = entries[alias]?.chain
        override fun engineGetCertificate(alias: String): Certificate? = entries[alias]?.chain?.get(0)
        /**
         * This stub returns the time of the call rather than when the key was made, unlike the
         * device's AndroidKeyStore, which returns the entry's stored creation date.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (entries.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
            entries[alias] = Stored(entries[alias]?.spec ?: KeyGenParameterSpec.Builder(alias, 0).build(), key, chain)
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()
        /**
         * This stub rejects trusted-certificate entries: it throws here, isCertificateEntry is
         * always false and getCertificateAlias is always null. The device's AndroidKeyStore can
         * store a certificate under an alias and find the alias for a certificate.
         */
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { entries.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = entries.containsKey(alias)
        override fun engineSize(): Int = entries.size
        override fun engineIsKeyEntry(alias: String): Boolean = entries.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? {
            val stored = entries[alias] ?: return null
            return if (stored.key is PrivateKey) KeyStore.PrivateKeyEntry(stored.key, stored.chain)
            else KeyStore.SecretKeyEntry(stored.key as SecretKey)
        }
    }

    private class PairGeneratorSpi(val algorithm: String) : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun initialize(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec required")
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }

        override fun generateKeyPair(): KeyPair {
            val spec = spec!!
            val generator = KeyPairGenerator.getInstance(algorithm)
            when {
                algorithm == "EC" -> generator.initialize(spec.algorithmParameterSpec ?: ECGenParameterSpec("secp256r1"))
                spec.keySize > 0 -> generator.initialize(spec.keySize)
                else -> generator.initialize(2048)
            }
            val pair = generator.generateKeyPair()
            val signer = JcaContentSignerBuilder(if (algorithm == "EC") "SHA256withECDSA" else "SHA256withRSA").build(pair.private)
            val certificate = JcaX509CertificateConverter().getCertificate(
                JcaX509v3CertificateBuilder(
                    X500Name(spec.certificateSubject.name), spec.certificateSerialNumber ?: BigInteger.ONE,
                    spec.certificateNotBefore, spec.certificateNotAfter, X500Name(spec.certificateSubject.name), pair.public
                ).build(signer)
            )
            entries[spec.keystoreAlias] = Stored(spec, pair.private, arrayOf(certificate))
            return pair
        }
    }

    private class SecretGeneratorSpi : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec required")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec required")
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }

        override fun engineGenerateKey(): SecretKey {
            val spec = spec!!
            val generator = KeyGenerator.getInstance("AES")
            // Without a key size in the spec, this stub makes a 256-bit AES key, unlike
            // AndroidKeyStore, whose default AES size is 128 bits.
            generator.init(if (spec.keySize > 0) spec.keySize else 256)
            val key = generator.generateKey()
            entries[spec.keystoreAlias] = Stored(spec, key, null)
            return key
        }
    }

    /** Answers KeyInfo for a stored private key: secure hardware, StrongBox when the spec asked for it. */
    private class InfoFactorySpi : KeyFactorySpi() {
        override fun <T : KeySpec> engineGetKeySpec(key: Key, keySpec: Class<T>): T {
            // For a key this stub did not generate, first throws NoSuchElementException, while
            // AndroidKeyStore's KeyFactory throws InvalidKeySpecException for a key it does not
            // support.
            val stored = entries.values.first { it.key == key }
            val spec = stored.spec
            val level = if (spec.isStrongBoxBacked) KeyProperties.SECURITY_LEVEL_STRONGBOX
            else KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
            val info = KeyInfo(
                spec.keystoreAlias, true, KeyProperties.ORIGIN_GENERATED, spec.keySize, null, null, null,
                spec.purposes, spec.encryptionPaddings, spec.signaturePaddings,
                if (spec.isDigestsSpecified) spec.digests else arrayOf(), spec.blockModes,
                spec.isUserAuthenticationRequired, spec.userAuthenticationValidityDurationSeconds,
                spec.userAuthenticationType, spec.isUserAuthenticationRequired, false, false, false,
                spec.isInvalidatedByBiometricEnrollment, false, level, -1
            )
            return keySpec.cast(info)
        }

        override fun engineGeneratePublic(keySpec: KeySpec): PublicKey = throw UnsupportedOperationException()
        override fun engineGeneratePrivate(keySpec: KeySpec): PrivateKey = throw UnsupportedOperationException()
        override fun engineTranslateKey(key: Key): Key = throw UnsupportedOperationException()
    }

    companion object {
        private val entries = HashMap<String, Stored>()

        /** Registers the provider once per class loader, replacing one of an earlier sandbox. */
        @JvmStatic
        fun install() {
            if (Security.getProvider("AndroidKeyStore") is AndroidKeyStoreProvider) return
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(AndroidKeyStoreProvider())
        }
    }
}
