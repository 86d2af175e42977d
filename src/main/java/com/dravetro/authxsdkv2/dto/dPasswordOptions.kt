/*
 * Carries password rules: a length, a count of unique characters, and four flags for required
 * character kinds.
 */
package com.dravetro.authxsdkv2.dto

data class dPasswordOptions(
    var requiredLength: Int,
    var requiredUniqueChars: Int,
    var requireDigit: Boolean,
    var requireNonAlphanumeric: Boolean,
    var requireUppercase: Boolean,
    var requireLowercase: Boolean

) {

}
