/*
 * Names of four document options: view, reject, sign and activity.
 */
package com.dravetro.authxsdkv2.utile.anlytics

object Option {

    const val View = "View"
    const val Reject = "Reject"
    const val Sign = "Sign"
    const val Activity = "Activity"

}
