/*
 * Password change body built without a device, so the inherited device field starts as null.
 */
package com.dravetro.authxsdkv2.domain.model.request

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequest(
    @SerializedName("CurrentPassword")
    var currentPassword: String?,
    @SerializedName("NewPassword")
    var newPassword: String?
) : CommonRequest()
