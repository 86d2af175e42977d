package com.dravetro.authxsdkv2.utile.exception

import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

object FirebaseCrash {
    /**
     * Any failure, such as no initialised FirebaseApp, is swallowed, so reporting never throws to
     * the caller.
     */
    fun recordException(e:Exception){
        try {
            var crashlytics: FirebaseCrashlytics?= null
            crashlytics = FirebaseApp.getInstance().get(FirebaseCrashlytics::class.java)
            if (crashlytics == null) {
                throw NullPointerException("FirebaseCrashlytics component is not present.")
            }
            crashlytics.recordException(e)
        } catch (e: Exception) {

        }
    }
}
