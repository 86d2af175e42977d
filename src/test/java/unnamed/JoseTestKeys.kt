package unnamed

import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.RSASSASigner
import com.nimbusds.jose.util.Base64
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Date
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

/** What the server side of a test needs: an AES key and a signing key with its certificate. */
object JoseTestKeys {
    val signer: KeyPair = rsa()
    val other: KeyPair = rsa()

    fun aesKey(): String {
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        return java.util.Base64.getEncoder().encodeToString(bytes)
    }

    /** JWS of json signed with signWith, carrying the certificate of certOf in x5c. */
    fun signed(json: String, signWith: KeyPair = signer, certOf: KeyPair = signWith): String {
        val header = JWSHeader.Builder(JWSAlgorithm.RS256)
            .x509CertChain(listOf(Base64.encode(certificate(certOf).encoded)))
            .build()
        return JWSObject(header, Payload(json)).apply { sign(RSASSASigner(signWith.private)) }.serialize()
    }

    /** The body the server sends back: the signed JSON inside a JWE under key. */
    fun answer(json: String, key: String): String = JoseCrypto.encryptJwe(signed(json), key)

    private fun rsa(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    private fun certificate(pair: KeyPair): X509Certificate {
        val name = X500Name("CN=server")
        val now = System.currentTimeMillis()
        val holder = JcaX509v3CertificateBuilder(
            name, BigInteger.ONE, Date(now - 60_000), Date(now + 3_600_000), name, pair.public
        ).build(JcaContentSignerBuilder("SHA256withRSA").build(pair.private))
        return JcaX509CertificateConverter().getCertificate(holder)
    }
}
