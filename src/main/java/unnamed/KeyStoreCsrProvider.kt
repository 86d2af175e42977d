package unnamed

import android.content.Context
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.dto.AuthxError
import com.dravetro.authxsdkv2.utile.CommonUtils
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.crypto.tee.BiometricSecurityProfile
import com.dravetro.authxsdkv2.utile.exception.AuthxException
import com.dravetro.authxsdkv2.utile.ext.toJsonString
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.io.StringWriter
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyPair
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.spec.InvalidKeySpecException
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.asn1.x509.ExtendedKeyUsage
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.ExtensionsGenerator
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder
import org.bouncycastle.util.io.pem.PemObject
import org.bouncycastle.util.io.pem.PemWriter

class KeyStoreCsrProvider(val context: Context) : KeyManager {

    /**
     * Generates a PEM encoded Certificate Signing Request (CSR) for a key pair generated under the given alias.
     *
     * @param alias The alias of the key pair to generate.
     * @param challenge The value the subject common name is derived from.
     * @param profile The security profile used to generate the key pair.
     * @return An [AuthxResult] containing the generated CSR as a PEM string.
     */
    @Throws(
        KeyStoreException::class,
        IllegalArgumentException::class,
        IOException::class,
        NoSuchAlgorithmException::class,
        CertificateException::class,
        UnrecoverableEntryException::class,
        UnrecoverableKeyException::class,
        NoSuchProviderException::class,
        JsonParseException::class,
        JsonSyntaxException::class,
        InvalidKeySpecException::class,
        NullPointerException::class,
        AuthxException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class
    )
    override fun generateCsr(alias: String, challenge: String, profile: BiometricSecurityProfile): AuthxResult<String> {
        // Loads the Android keystore with no parameters before the key pair is made; the loaded
        // instance itself is not kept.
        KeyStore.getInstance("AndroidKeyStore").load(null)

        // Creates the shared SdkBridge instance only when none exists yet.
        if (SdkBridge.instance == null) {
            SdkBridge.instance = SdkBridge()
        }
        // A null key pair makes the !! below throw NullPointerException, which is among the
        // declared exceptions.
        val keyPair = SdkBridge.generateKeyPair(context, alias, profile).data as KeyPair?
        val privateKey = keyPair!!.private

        val privateKeyContext = SdkBridge.validateKey(context, privateKey)
        // Any status other than SUCCESS aborts with AuthxException carrying the error as JSON, so
        // no CSR is built for that key.
        if (privateKeyContext.status != AuthxResult.Status.SUCCESS) {
            val errorCode = AppMessages.GENERATED_KEYS_NOT_SUFFICIENTLY_SECURED.get()

            val authxError = AuthxError(
                false,
                errorCode?.errorCode,
                errorCode?.message,
                "",
                ""
            )

            throw AuthxException(authxError.toJsonString())
        }

        // The subject name comes from the challenge and is parsed below as comma-separated
        // type=value pairs.
        val commonName = CommonUtils.getCN(challenge)

        // sign with the generated private key
        val contentSigner = JcaContentSignerBuilder(
            with(CommonUtils) { "4e544d304f4451784d7a497a4e544d324e7a63324f5463304e6a67314d6a557a4e44453d".stDecSt() }
        ).build(keyPair.private)

        // Parse the common name into the subject name; each comma-separated token becomes one RDN.
        val subject = X500Name(BCStyle.INSTANCE, commonName)

        // Key usage extension: the value 224 (0xE0) encoded as a bit string
        val extensionsGenerator = ExtensionsGenerator()
        extensionsGenerator.addExtension(Extension.keyUsage, false, KeyUsage(224))

        // Extended key usage extension
        // Exactly one purpose OID goes into the extended key usage.
        val extendedKeyUsage = ExtendedKeyUsage(KeyPurposeId.getInstance(ASN1ObjectIdentifier("1.3.6.1.4.1.311.10.3.12")))
        extensionsGenerator.addExtension(Extension.extendedKeyUsage, false, extendedKeyUsage)

        // Extension request attribute, then the request info signed with the content signer
        val request = JcaPKCS10CertificationRequestBuilder(subject, keyPair.public)
            .addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensionsGenerator.generate())
            .build(contentSigner)

        val stringWriter = StringWriter()
        val pemWriter = PemWriter(stringWriter)
        // Written as a PEM block labelled CERTIFICATE REQUEST; flush and close come before the
        // text is read.
        pemWriter.writeObject(PemObject("CERTIFICATE REQUEST", request.encoded))
        pemWriter.flush()
        pemWriter.close()
        val pemCsr = stringWriter.toString()

        return AuthxResult(AuthxResult.Status.SUCCESS, pemCsr)
    }
}
