/*
 * Gson model of password rules: a required length, a unique character count and flags for digits,
 * non-alphanumerics, uppercase and lowercase letters. All six are non-null and copied by position.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

data class PasswordOptions(
    @SerializedName("RequiredLength")
    var RequiredLength: Int,
    @SerializedName("RequiredUniqueChars")
    var RequiredUniqueChars: Int,
    @SerializedName("RequireDigit")
    var RequireDigit: Boolean,
    @SerializedName("RequireNonAlphanumeric")
    var RequireNonAlphanumeric: Boolean,
    @SerializedName("RequireUppercase")
    var RequireUppercase: Boolean,
    @SerializedName("RequireLowercase")
    var RequireLowercase: Boolean
)
