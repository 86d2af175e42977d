/*
 * Reports an exception to Firebase Crashlytics, swallowing any exception the report itself throws.
 */
package com.dravetro.authxsdkv2.utile.exception

import com.google.firebase.crashlytics.FirebaseCrashlytics

object FirebaseCrash {
    fun recordException(e:Exception){
        try {
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (e: Exception) {

        }
    }
}
