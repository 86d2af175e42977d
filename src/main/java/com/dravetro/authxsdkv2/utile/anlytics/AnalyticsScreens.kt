/*
 * String constants naming screens for analytics, covering sign-in and enrollment, face and
 * signature capture, document handling, signing status lists, certificate results and settings.
 * Each value equals its constant name, so the logged text matches the code identifier. Several
 * values also appear in AnalyticsClick, so the text alone does not tell a screen from a click.
 */
package com.dravetro.authxsdkv2.utile.anlytics

object AnalyticsScreens {
    const val Splash = "Splash"
    const val Login = "Login"
    const val Terms = "Terms"
    const val OTP = "OTP"
    const val DeviceCheck = "DeviceCheck"
    const val StartSDKEnrollment = "StartSDKEnrollment"
    const val SDKEnrollment = "SDKEnrollment"
    const val FaceCapture = "FaceCapture"
    const val UploadSignature = "UploadSignature"
    const val Home = "Home"
    const val About = "About"
    const val Settings = "Settings"
    const val PinConfig = "PinConfig"
    const val PinVerify = "PinVerify"
    const val UserInfo = "UserInfo"
    const val SelfSign = "SelfSign"
    const val SelectSignature = "SelectSignature"
    const val CreateSignature = "CreateSignature"
    const val DrawSignature = "DrawSignature"
    const val TypeSignature = "TypeSignature"
    const val DocumentAction = "DocumentAction"
    const val SendForSignature = "SendForSignature"
    const val AddSigners = "AddSigners"
    const val AddMessage = "AddMessage"
    const val WaitingForYou = "WaitingForYou"
    const val WaitingForOther = "WaitingForOther"
    const val Completed = "Completed"
    /**
     * These are two certificate outcome screens, one for success and one for pending.
     */
    const val CertSuccess = "CertSuccess"
    const val CertPending = "CertPending"
    const val Rejected = "Rejected"
    const val FaceCaptureInstruction = "FaceCaptureInstruction"
    const val DocumentTitle = "DocumentTitle"
    const val DocumentUpload = "DocumentUpload"
    const val DocumentAdd = "DocumentAdd"
    const val Download = "Download"
    const val WebView = "WebView"
}
