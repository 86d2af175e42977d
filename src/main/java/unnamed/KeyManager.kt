package unnamed

import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.crypto.tee.BiometricSecurityProfile

/**
 * Generates a keystore key pair under an alias and returns its certificate signing request.
 */
interface KeyManager {
    fun generateCsr(alias: String, challenge: String, profile: BiometricSecurityProfile): AuthxResult<String>
}
