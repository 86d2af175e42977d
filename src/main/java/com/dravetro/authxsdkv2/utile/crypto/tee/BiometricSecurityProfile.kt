/*
 * Mutable holder for biometric key settings: whether user authentication is required, whether
 * biometric changes invalidate, a user enforcement flag and the SecurityProfile.
 */
package com.dravetro.authxsdkv2.utile.crypto.tee

open class BiometricSecurityProfile {

    constructor()

    /**
     * The no-arg constructor leaves every field null; this one sets all four, storing
     * authenticatorType as securityProfile.
     */
    constructor(userAuthRequired: Boolean?, invalidateBiometric: Boolean?, userEnforcement: Boolean?, authenticatorType: SecurityProfile){
        this.userAuthRequired=userAuthRequired
        this.invalidateBiometric=invalidateBiometric
        this.userEnforcement=userEnforcement
        this.securityProfile=authenticatorType
    }

     var userAuthRequired: Boolean? = null
     var invalidateBiometric: Boolean? = null
     var userEnforcement: Boolean? = null
     var securityProfile: SecurityProfile? =null



}
