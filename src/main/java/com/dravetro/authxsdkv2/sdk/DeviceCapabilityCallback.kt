/*
 * Handles the result list of a device check. On success it stores the reported biometric or
 * secure-environment types in the SdkContext singleton, then refreshes the SDK's
 * securityProfileResult. On error it replaces that result with an error.
 */
package com.dravetro.authxsdkv2.sdk

import com.dravetro.authxsdkv2.utile.DeviceResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import unnamed.CheckType

internal class DeviceCapabilityCallback(
    private val sdk: AuthxSDK,
) : (List<*>) -> Unit {
    override fun invoke(deviceResponse: List<*>) {
        // Only the last element, the check just finished, is read; an empty list makes last() throw.
        val rs = deviceResponse.last() as AuthxResult<DeviceResult>
        when (rs.status) {
            AuthxResult.Status.SUCCESS -> {
                // A null data has a null checkType and falls to the else branch, leaving
                // SdkContext untouched.
                when (rs.data?.checkType) {
                    CheckType.AuthCheck -> {
                        SdkContext.instance.biometricTypes = rs.data.authenticationType
                    }
                    CheckType.SecureEnCheck -> {
                        SdkContext.instance.securityLevels = rs.data.teeseType
                    }
                    else -> Unit
                }

                // Runs for every checkType; a null profile leaves the previous
                // securityProfileResult in place.
                SdkContext.instance.getSecurityProfile()?.let {
                    sdk.securityProfileResult = AuthxResult.success(it)
                }
            }
            AuthxResult.Status.ERROR -> {
                sdk.securityProfileResult =
                    AuthxResult.error(message = "Secure profile is not support for this device")
            }
            else -> Unit
        }
    }
}
