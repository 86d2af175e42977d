/*
 * Holds three Boolean flags parsed from upper-case JSON keys, one flag for each key.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

/**
 * The annotations map the ACTIVE, BIOMETRIC_STRONG and DEVICE_CREDENTIAL keys onto the camel-case
 * Kotlin properties.
 */
data class Item(
    @SerializedName("ACTIVE")
    var active: Boolean,
    @SerializedName("BIOMETRIC_STRONG")
    var biometricStrong: Boolean,
    @SerializedName("DEVICE_CREDENTIAL")
    var deviceCredential: Boolean
)
