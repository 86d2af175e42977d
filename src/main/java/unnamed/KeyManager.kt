package unnamed

import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.crypto.tee.BiometricSecurityProfile

// Minimal stand-in so the network layer compiles; the device side (KeyStoreCsrProvider) owns it.
interface KeyManager {
    fun generateCsr(alias: String, challenge: String, profile: BiometricSecurityProfile): AuthxResult<String>
}
