/*
 * Analytics event names and parameter keys: severity levels, the type key and its values, app and
 * device detail keys, and one completion event.
 */
package com.dravetro.authxsdkv2.utile.anlytics

object AnalyticsEvent {
    const val ERROR = "Error"
    const val WARNING = "WARNING"
    const val CRITICAL = "CRITICAL"
    const val CLICK = "click"
    const val HTTP = "http"
    const val TYPE = "type"
    /**
     * Same text as ERROR.
     */
    const val SDKError = "Error"

    const val AppPackage = "AppPackage"
    const val AppVersion = "AppVersion"
    const val DeviceId = "DeviceId"
    const val DeviceModel = "DeviceModel"
    const val DeviceBrand = "DeviceBrand"

    const val BiometricEnableCompleted = "BiometricEnableCompleted"
}
