/*
 * Read-only user profile, with every field nullable except image, plus a joined display name.
 */
package com.dravetro.authxsdkv2.dto

data class dUserData (
    val userKey: String?,
    val userId: String?,
    val salutation: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val mobileNo: String?,

    val nic: String?,
    val passport: String?,
    val image: String,

) {

    /**
     * Rebuilt on each read; a null part prints as "null", e.g. "null Smith".
     */
    val name: String
        get() = "$firstName $lastName"
}
