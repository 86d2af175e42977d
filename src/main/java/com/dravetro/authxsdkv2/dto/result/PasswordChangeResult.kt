/*
 * Mutable password-change outcome; error defaults to null, so a status-only construction carries
 * no message.
 */
package com.dravetro.authxsdkv2.dto.result

import com.dravetro.authxsdkv2.dto.enums.PasswordChangeStatus

class PasswordChangeResult(status: PasswordChangeStatus, error: String? = null) {
    var status: PasswordChangeStatus
    var error: String?

    init {
        this.status = status
        this.error = error
    }
}
