/*
 * Provides JOSE helpers built on the Nimbus library. Two of them decrypt and produce AES
 * key-wrapped JWE strings from a Base64 key, and the third checks a JWS signature against a
 * certificate carried in the token's own header. All three are static and share no state.
 * initInstance only fills the companion's instance field once, under the companion's lock.
 */
package unnamed

import android.util.Base64
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEDecrypter
import com.nimbusds.jose.JWEEncrypter
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.AESDecrypter
import com.nimbusds.jose.crypto.AESEncrypter
import com.nimbusds.jose.crypto.RSASSAVerifier
import com.nimbusds.jwt.SignedJWT
import java.io.ByteArrayInputStream
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey
import javax.crypto.spec.SecretKeySpec

class JoseCrypto {

    companion object {
        @JvmField
        var instance: JoseCrypto? = null

        @JvmStatic
        fun decryptJwe(encrypted: String, key: String): String {
            // The key is Base64 decoded with NO_WRAP and used as a raw AES key. The key-wrap
            // algorithm and content encryption are read from the token's header, and the decrypted
            // payload comes back as a string. Parse, key-length or decryption failures throw
            // instead of returning a value.
            val keyBytes:ByteArray = Base64.decode(key, Base64.NO_WRAP)
            val decrypter: JWEDecrypter = AESDecrypter(SecretKeySpec(keyBytes, 0, keyBytes.size, "AES"))
            val decrypted: JWEObject = JWEObject.parse(encrypted);
            decrypted.decrypt(decrypter);

            return decrypted.payload.toString();
        }

        // Verifies the signature with the public key of the first certificate in the x5c header.
        @JvmStatic
        fun verifyJws(jws: String): Boolean {
            val signedJWT: SignedJWT = SignedJWT.parse(jws)
            val certificateFactory: CertificateFactory = CertificateFactory.getInstance("X.509")
            // An absent or empty certificate chain, or a certificate whose key is not RSA, throws
            // instead of returning false.
            val certStream   = ByteArrayInputStream(signedJWT.header.x509CertChain[0].decode())
            val cert:Certificate= AuthxResult(
                AuthxResult.Status.SUCCESS,
                certificateFactory.generateCertificate(certStream) as X509Certificate
            ).data!!

            return signedJWT.verify(RSASSAVerifier(cert.publicKey as RSAPublicKey))
        }

        @JvmStatic
        fun encryptJwe(signedPayload: String, key: String): String {
            val encrypter: JWEEncrypter = AESEncrypter(Base64.decode(key, Base64.NO_WRAP))

            // The header fixes A256KW with A256CBC-HS512, so the key must decode to 32 bytes. The
            // result is the compact serialization of the encrypted payload.
            val jweHeader = JWEHeader(JWEAlgorithm.A256KW, EncryptionMethod.A256CBC_HS512)
            val jweObject = JWEObject(jweHeader, Payload(signedPayload))
            jweObject.encrypt(encrypter)
            return jweObject.serialize()
        }

        @Synchronized
        fun initInstance() {
            if (instance == null) {
                instance = JoseCrypto()
            }
        }
    }


}
