/*
 * Round-trips JSON through RequestEncryptor and JoseCrypto under a fresh AES key from
 * JoseTestKeys, and checks that answers which fail signature checks or decryption are refused with
 * IllegalStateException.
 */
package unnamed

import android.app.Application
import com.dravetro.authxsdkv2.data.source.remote.api.AuthType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestEncryptorTest {

    private fun body() = AuthxRequestBody(AuthxRequestBody.Builder().authType(AuthType.BEARER).requestType(RequestType.COMMON))

    @Test
    fun requestAndAnswerRoundTripThroughJweAndSignedContent() {
        val key = JoseTestKeys.aesKey()
        val encryptor = RequestEncryptor(body())
        val sent = encryptor.encrypt("""{"Device":{"OS":"Android"}}""", key)

        // A compact JWE serialization has five dot-separated parts.
        assertEquals(5, sent.split('.').size)
        assertEquals("""{"Device":{"OS":"Android"}}""", JoseCrypto.decryptJwe(sent, key))
        // An answer signed with JoseTestKeys' signer and sealed under key decrypts back to the
        // plain JSON.
        assertEquals("""{"status":"Success"}""", encryptor.decrypt(JoseTestKeys.answer("""{"status":"Success"}""", key)))
    }

    @Test
    fun answersThatDoNotVerifyOrDecryptAreRejected() {
        val key = JoseTestKeys.aesKey()
        val encryptor = RequestEncryptor(body())
        encryptor.encrypt("{}", key)

        // Signed with the other key while x5c carries the signer's certificate, so the signature
        // does not match the certificate the header names.
        val forged = JoseTestKeys.signed("{}", signWith = JoseTestKeys.other, certOf = JoseTestKeys.signer)
        assertThrows(IllegalStateException::class.java) { encryptor.decrypt(JoseCrypto.encryptJwe(forged, key)) }
        // An answer sealed under a different random key cannot be decrypted and is refused the
        // same way.
        assertThrows(IllegalStateException::class.java) { encryptor.decrypt(JoseTestKeys.answer("{}", JoseTestKeys.aesKey())) }
        assertThrows(IllegalStateException::class.java) { encryptor.decrypt("not a jwe") }
    }

    @Test
    fun callsBeforeSignInEncryptUnderTheDefaultKey() {
        // With a null key the encryptor still produces a five-part JWE.
        val sent = RequestEncryptor(body()).encrypt("{}", null)
        assertEquals(5, sent.split('.').size)
    }
}
