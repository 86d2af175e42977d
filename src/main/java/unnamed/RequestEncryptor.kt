package unnamed

import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.data.source.remote.config.ConstantList
import com.dravetro.authxsdkv2.utile.CommonUtils.stDecSt
import android.util.Base64
import com.nimbusds.jwt.SignedJWT
import java.security.MessageDigest
import java.util.Collections
import java.util.WeakHashMap

/**
 * Encrypts a request body as JWE and opens the answer to the same request: the JWE is decrypted
 * with the key the request was sent with, and the signed content inside must verify.
 */
class RequestEncryptor(private val authxRequest: AuthxRequestBody) {

    /** A null key (calls before sign-in) uses the SDK's default key. */
    fun encrypt(json: String, key: String?): String {
        val useKey = key ?: defaultKey()
        keys[authxRequest] = useKey
        return JoseCrypto.encryptJwe(json, useKey)
    }

    @Throws(IllegalStateException::class)
    fun decrypt(response: String): String {
        try {
            val jws = JoseCrypto.decryptJwe(response, keys[authxRequest] ?: defaultKey())
            if (JoseCrypto.verifyJws(jws)) {
                return SignedJWT.parse(jws).payload.toString()
            }
        } catch (e: Exception) {
        }
        throw IllegalStateException(AppMessages.INVALID_ENCRYPTED_OR_SIGNED_JWT_CONTENT.get().message)
    }

    companion object {
        private val keys: MutableMap<AuthxRequestBody, String> = Collections.synchronizedMap(WeakHashMap())

        /** The 256-bit digest (algorithm DEFAULT_256) of the SDK's AUTHX_CSTR, as Base64. */
        internal fun defaultKey(): String = Base64.encodeToString(
            MessageDigest.getInstance(ConstantList.DEFAULT_256.stDecSt())
                .digest(ConstantList.AUTHX_CSTR.stDecSt().toByteArray(Charsets.UTF_8)),
            Base64.NO_WRAP
        )
    }
}
