/*
 * Mutable profile pairing an authentication type with a TEESEType security level; both default to
 * null when omitted.
 */
package com.dravetro.authxsdkv2.dto.result

import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType

class SecurityProfileResult(biometricType: AuthenticationType? = null, securityLeve: TEESEType? = null) {
    var biometricType: AuthenticationType? = biometricType
    var securityLeve: TEESEType? = securityLeve
}
