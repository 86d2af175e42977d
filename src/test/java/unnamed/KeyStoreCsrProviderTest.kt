/*
 * Generates a certificate signing request through KeyStoreCsrProvider over the Android key store
 * installed before each test, then parses the returned PEM with Bouncy Castle. The test checks the
 * request's subject, its signature and the key-usage extensions it asks for.
 */
package unnamed

import android.app.Application
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.utile.CommonUtils
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.crypto.tee.BiometricSecurityProfile
import com.dravetro.authxsdkv2.utile.crypto.tee.SecurityProfile
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType
import java.io.StringReader
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.Extensions
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.openssl.PEMParser
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder
import org.bouncycastle.pkcs.PKCS10CertificationRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.AndroidKeyStoreProvider

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeyStoreCsrProviderTest {

    @Before
    fun keyStore() = AndroidKeyStoreProvider.install()

    @Test
    fun csrIsSignedPkcs10WithTheUsersSubjectAndKeyUsage() {
        val user = """{"firstName":"Ann","lastName":"Lee","email":"ann@example.com","nic":"901234567V","image":""}"""
        // The security profile is only passed through to generateCsr; no assertion depends on its
        // values.
        val profile = BiometricSecurityProfile(
            false, false, true, SecurityProfile(AuthenticationType.NotEnroll, TEESEType.SECURITY_LEVEL_STRONGBOX)
        )
        val result = KeyStoreCsrProvider(RuntimeEnvironment.getApplication()).generateCsr("csr_alias", user, profile)

        assertEquals(AuthxResult.Status.SUCCESS, result.status)
        // result.data is PEM text; PEMParser reads it back as a PKCS#10 request, and the cast
        // fails if it is anything else.
        val csr = PEMParser(StringReader(result.data)).readObject() as PKCS10CertificationRequest
        // The subject must equal the CN string that CommonUtils derives from the same user JSON.
        assertEquals(X500Name(CommonUtils.getCN(user)), csr.subject)
        // The signature verifies with the public key inside the request, so the request was signed
        // by the matching private key.
        assertTrue(csr.isSignatureValid(JcaContentVerifierProviderBuilder().build(csr.subjectPublicKeyInfo)))
        // The requested extensions are the first value of the extension-request attribute; index 0
        // fails if that attribute is missing.
        val extensions = Extensions.getInstance(
            csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest)[0].attrValues.getObjectAt(0)
        )
        // Key usage must equal this exact bitmask; for extended key usage the test checks only
        // that the extension is present.
        assertEquals(KeyUsage(224), KeyUsage.fromExtensions(extensions))
        assertTrue(Extension.extendedKeyUsage in extensions.extensionOIDs)
    }
}
