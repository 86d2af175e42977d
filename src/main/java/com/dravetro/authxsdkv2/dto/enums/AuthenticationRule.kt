/*
 * Plain set of rule constants with no codes or lookup helper.
 */
package com.dravetro.authxsdkv2.dto.enums

enum class AuthenticationRule {
    KSPB,
    KSUB,
    KSPP,
    KSA,
    KSC,
    KSPT,
    KSPF
}
