/*
 * Mutable wrapper holding a single StatusEnum outcome of signing out.
 */
package com.dravetro.authxsdkv2.dto.result

import com.dravetro.authxsdkv2.dto.enums.StatusEnum

class SignOutResult(status: StatusEnum) {
    var status: StatusEnum

    init {
        this.status = status
    }
}
