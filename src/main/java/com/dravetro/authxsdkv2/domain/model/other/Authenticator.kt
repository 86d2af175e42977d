/*
 * Describes an authenticator through six mutable properties. Each property copies the constructor
 * parameter of the same name, so any of them can be reassigned after construction.
 */
package com.dravetro.authxsdkv2.domain.model.other

import com.dravetro.authxsdkv2.dto.enums.AuthenticationMode
import com.dravetro.authxsdkv2.dto.enums.AuthenticationRule
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType

class Authenticator(
    AttestationID: String,
    SecureStore: Boolean,
    AuthenticationMode: AuthenticationMode,
    AuthenticationType: AuthenticationType,
    AuthenticationRule: AuthenticationRule,
    AuthenticatorType: String
) {
    /**
     * In these initializers, the bare name refers to the constructor parameter, which shadows the
     * property. That is why each line copies the argument instead of reading itself.
     */
    var AttestationID: String = AttestationID
    var SecureStore: Boolean = SecureStore
    var AuthenticationMode: AuthenticationMode = AuthenticationMode
    var AuthenticationType: AuthenticationType = AuthenticationType
    var AuthenticationRule: AuthenticationRule = AuthenticationRule
    var AuthenticatorType: String = AuthenticatorType
}
