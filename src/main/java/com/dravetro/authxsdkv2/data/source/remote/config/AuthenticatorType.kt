/*
 * Each authenticator kind pairs a short method code with a readable description, and get() is the
 * only way to read either value, since both constructor properties are private. get() builds a new
 * AuthenticatorTypeMessage from the pair on every call. For example, ONE_TIME_PASSWORD.get()
 * yields a message holding "otp" and "One time password.".
 */
package com.dravetro.authxsdkv2.data.source.remote.config

import com.dravetro.authxsdkv2.utile.AuthenticatorTypeMessage

enum class AuthenticatorType(private val type: String, private val description: String) {
    PASSWORD_AUTHENTICATION("pwd","Password authentication, either by the user or the service if a client secret is used."),
    PROOF_OF_POSSESSION_OF_A_KEY("pop","Proof of possession of a key."),
    ONE_TIME_PASSWORD("otp","One time password."),
    FINGERPRINT_BIOMETRIC("fpt","Fingerprint biometric."),
    RETINA_SCAN_BIOMETRIC("eye","Retina scan biometric."),
    VOICE_BIOMETRIC("vbm","Voice biometric."),
    TELEPHONE_CALL_COMMUNICATION("tel","Confirmation by telephone call."),
    CONFIRMATION_BY_SMS("sms","Confirmation by SMS reply."),
    KNOWLEDGE_BASED_AUTHENTICATION("kba","Knowledge based authentication."),
    MULTI_CHANNEL_AUTHENTICATION("mca","Knowledge based authentication."),
    WINDOWS_INTEGRATED_AUTHENTICATION("wia","Windows integrated authentication."),
    MULTI_FACTOR_AUTHENTICATION(
        "mfa",
        "Multiple factor authentication. When this is present, the other authentication methods used will also be included."
    ),
    DEFAULT("def","Default authentication.");

    /**
     * The pair is rebuilt on each call, so callers cannot change the enum's values through the
     * returned message.
     */
    fun get(): AuthenticatorTypeMessage {
        return AuthenticatorTypeMessage(type, description)
    }
}
