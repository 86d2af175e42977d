/*
 * Bundle keys for status, code and message in analytics events.
 */
package com.dravetro.authxsdkv2.utile.anlytics

object Request {

    const val Status = "Status"
    const val Code = "Code"
    const val Message = "Message"

}
