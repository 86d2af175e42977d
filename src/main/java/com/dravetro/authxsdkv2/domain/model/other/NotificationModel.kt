/*
 * Holds a notification's texts, key, type and expiry, all as nullable strings.
 */
package com.dravetro.authxsdkv2.domain.model.other

data class NotificationModel(
    var title: String?,
    var body: String?,
    var subtitle: String?,
    var key: String?,
    var type: String?,
    var expireDate: String?,
)
