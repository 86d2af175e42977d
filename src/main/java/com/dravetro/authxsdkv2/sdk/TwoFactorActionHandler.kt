/*
 * Forwards a two-factor push to AuthxSDK.instance.onAction under the label "2FA"; an unset handler
 * means no call.
 */
package com.dravetro.authxsdkv2.sdk

import com.dravetro.authxsdkv2.data.source.remote.model.fcm.ExtraTags
import com.dravetro.authxsdkv2.utile.CommonUtils

internal object TwoFactorActionHandler : (ExtraTags?, Boolean) -> Unit {
    override fun invoke(extraTags: ExtraTags?, state: Boolean) {
        // Missing tags or fields fall back to empty text, the value of
        // CommonUtils.minAfterCurrentTime(2), and not expired.
        AuthxSDK.instance.onAction?.invoke(
            "2FA",
            extraTags?.title ?: "",
            extraTags?.message ?: "",
            state,
            extraTags?.expiredDateTimeLong ?: CommonUtils.minAfterCurrentTime(2),
            extraTags?.isExpired ?: false,
        )
    }
}
