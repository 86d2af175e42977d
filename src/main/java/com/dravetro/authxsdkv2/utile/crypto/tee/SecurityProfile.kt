/*
 * Pairs an AuthenticationType with a TEESEType security level, both mutable.
 */
package com.dravetro.authxsdkv2.utile.crypto.tee

import com.dravetro.authxsdkv2.dto.enums.AuthenticationType

class SecurityProfile
constructor(var biometricType: AuthenticationType, var securityLeve: TEESEType)
