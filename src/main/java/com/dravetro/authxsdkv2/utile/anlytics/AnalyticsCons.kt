/*
 * Extension functions that pack their parameters into a Bundle keyed by the Request constants and
 * send it as a Firebase Analytics event.
 */
package com.dravetro.authxsdkv2.utile.anlytics

import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Also adds type=http; LoggingInterceptor calls this once per response.
 */
fun FirebaseAnalytics.log(name: String, status: String, code: String, message: String) {
    val screenParams = bundleOf(
        Request.Status to status,
        Request.Code to code,
        Request.Message to message,
        AnalyticsEvent.TYPE to AnalyticsEvent.HTTP
    )

    logEvent(name, screenParams)
}

fun FirebaseAnalytics.log(title: String, message: String) {
    val screenParams = bundleOf(
        Request.Message to message,
    )

    logEvent(title, screenParams)
}
