/*
 * String constants used as click names for analytics, grouped into login-screen actions and then
 * actions across the signing, document and settings screens. Each value is the literal text that
 * gets logged, so reports stay stable only while a value stays unchanged, whatever the constant is
 * renamed to.
 */
package com.dravetro.authxsdkv2.utile.anlytics

object AnalyticsClick {
    const val LoginButton = "LoginButton"
    const val BiometricButton = "BiometricButton"
    /**
     * The value is spelled ReSendOTP, which differs in case from the constant name, and reports
     * show the value.
     */
    const val ResendOTP = "ReSendOTP"

    /**
     * Several names from here on match entries in AnalyticsScreens with equal values, such as
     * SelfSign, Completed and PinConfig.
     */
    const val Cancelled = "Cancelled"
    const val Configure = "Configure"
    const val About = "About"
    const val AddDocumentName = "AddDocumentName"
    const val Completed = "Completed"
    const val Draw = "Draw"
    const val Update = "Update"
    const val Rejected = "Rejected"
    const val PinConfig = "PinConfig"
    const val AddSigners = "AddSigners"
    const val Capture = "Capture"
    const val SupportDocument = "SupportDocument"
    const val Retry = "Retry"
    const val SelfSign = "SelfSign"
    const val AddDocuments = "AddDocuments"
    const val SendForSignature = "SendForSignature"
    const val Skip = "Skip"
    const val MainDocument = "MainDocument"
    const val Type = "Type"
    const val Verify = "Verify"
    const val Continue = "Continue"
    const val Uploading = "Uploading"
    const val OtherOptions = "OtherOptions"
    const val Review = "Review"
    const val Back = "Back"
    const val AddMessage = "AddMessage"
    const val Settings = "Settings"
    const val Logout = "Logout"
    const val WaitingForOther = "WaitingForOther"
    const val WaitingForYou = "WaitingForYou"
    const val CreateNew = "CreateNew"
    const val BiometricEnable = "BiometricEnable"
    const val CreateSignature = "CreateSignature"
    const val Privacy = "Privacy"
    const val AgreeLegalPP = "AgreeLegalPP"
    const val Confirm = "Confirm"
    const val SelectThis = "SelectThis"
    const val SelectTemplate = "SelectTemplate"
}
