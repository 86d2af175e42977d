/*
 * Carries a check type fixed at creation, plus TEE/SE and authentication types that start as null
 * and are set later.
 */
package com.dravetro.authxsdkv2.utile

import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType

import unnamed.CheckType

class DeviceResult(val checkType: CheckType) {
    var teeseType: TEESEType? = null
    var authenticationType: AuthenticationType? = null
}
