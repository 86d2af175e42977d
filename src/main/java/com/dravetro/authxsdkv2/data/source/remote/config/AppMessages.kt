/*
 * Holds a fixed catalogue of user-facing dialog messages. Each constant bundles a title, a body, a
 * string error code and positive and negative button labels. Callers pick a constant and call
 * get() to receive an AppMessage holding those five strings. Any constant can also call create()
 * to wrap free text with the default exception code. The constants hold no mutable state, and the
 * error codes are plain strings that are checked here for neither format nor uniqueness.
 */
package com.dravetro.authxsdkv2.data.source.remote.config

import com.dravetro.authxsdkv2.utile.AppMessage

/**
 * All five constructor properties are private, so outside code reaches them only through get() or
 * create(). create() can still read EXCEPTION_MESSAGE_DEFAULT.errorCode directly, because an
 * enum's members may use the private properties of any of its own constants. Every property is a
 * non-null String, and its content is not validated when the constants are built.
 */
enum class AppMessages(
    private val title: String,
    private val message: String,
    private val errorCode: String,
    private val buttonP: String,
    private val buttonN: String
) {
    /**
     * Shares its title, body and both labels with EXCEPTION_MESSAGE_DEFAULT, and the two differ
     * only in errorCode. Code that must tell an ordinary error from a caught exception has to look
     * at that field or at the constant itself.
     */
    ERROR_MESSAGE_DEFAULT(
        title = "Oops!",
        message = "Looks like we ran into a problem. Please try again in a moment.",
        errorCode = "0x3E8",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * Its errorCode is also the code that create() puts on every ad-hoc message. Editing it here
     * therefore changes the code reported both for this entry and for all create() results.
     */
    EXCEPTION_MESSAGE_DEFAULT(
        title = "Oops!",
        message = "Looks like we ran into a problem. Please try again in a moment.",
        errorCode = "0x3E9",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * Has the same Oops! title as the generic defaults, so the dialog title alone does not
     * separate a connectivity failure from ERROR_MESSAGE_DEFAULT; the body text and code do.
     */
    ERROR_MESSAGE_NO_CONNECTIVITY(
        title = "Oops!",
        message = "Looks like you are not connected to internet. Please connect to a network and try again in a moment.",
        errorCode = "0x3ED",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * Has its own title, whereas the request failures further down, from TIMED_OUT_REQUEST to
     * UNSUPPORTED_HTTP_CONTENT, use the generic Oops! title.
     */
    INVALID_RESPONSE(
        title = "Invalid Response",
        message = "Looks like you did not receive a proper response. Please try in a moment.",
        errorCode = "0x3EF",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    USER_NOT_ENROLLED_ON_DEVICE(
        title = "Invalid User",
        message = "Your user account is not eligible to use this feature on this device. We're sorry that we cannot let you proceed further.",
        errorCode = "0x3F3",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * Its errorCode "0x42B" is also used by CERTIFICATE_PENDING. A receiver that keeps only the
     * code cannot tell a rejected certificate from a pending one, so compare the enum constants
     * when the difference matters.
     */
    CERTIFICATE_REJECTED(
        title = "Oops!",
        message = "Looks like your certificate is rejected. Please contact your provider.",
        errorCode = "0x42B",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * The BIOMETRIC_ERROR_ entries all share the title Biometric Authentication and differ in body
     * text and code. This enum does no mapping from a platform error value to an entry, so the
     * caller must choose the constant.
     */
    BIOMETRIC_ERROR_CANCELED(
        title = "Biometric Authentication",
        message = "Looks like the operation was canceled because the biometric sensor is unavailable for authentication.",
        errorCode = "0x3F8",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    BIOMETRIC_ERROR_HW_NOT_PRESENT(
        title = "Biometric Authentication",
        message = "Looks like your device does not have a biometric sensor. We're sorry that you cannot proceed further.",
        errorCode = "0x3F82",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    BIOMETRIC_ERROR_HW_UNAVAILABLE(
        title = "Biometric Authentication",
        message = "Looks like the biometric hardware is unavailable. We're sorry that you cannot proceed further.",
        errorCode = "0x3F83",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * The attempt count and lockout length in this body are fixed literals. Nothing from the
     * device is inserted, so get() returns the same wording whatever the device actually enforces.
     */
    BIOMETRIC_ERROR_LOCKOUT(
        title = "Biometric Authentication",
        message = "Looks like the operation was canceled because the device has detected too many attempts. This occurs after 5 failed attempts, and lasts for 30 seconds.",
        errorCode = "0x3F84",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * This is the permanent counterpart of BIOMETRIC_ERROR_LOCKOUT. Its body names a PIN, pattern
     * or password unlock as the way out, and it has its own code.
     */
    BIOMETRIC_ERROR_LOCKOUT_PERMANENT(
        title = "Biometric Authentication",
        message = "Looks like the operation was canceled because the device has detected too many failed attempts. Biometric authentication is disabled until the user unlocks with their device credential (i.e. PIN, pattern, or password).",
        errorCode = "0x3F85",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * Covers the user pressing the negative button. It is separate from
     * BIOMETRIC_ERROR_USER_CANCELED further down, which has its own code and wording.
     */
    BIOMETRIC_ERROR_NEGATIVE_BUTTON(
        title = "Biometric Authentication",
        message = "Looks like you decided to cancel the biometric authentication.",
        errorCode = "0x3F86",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    BIOMETRIC_ERROR_NO_BIOMETRICS(
        title = "Biometric Authentication",
        message = "Looks like you do not have any biometrics enrolled. We're sorry that you cannot proceed further.",
        errorCode = "0x3F87",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL(
        title = "Biometric Authentication",
        message = "Looks like your device does not have pin, pattern, or password set up.",
        errorCode = "0x3F88",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    BIOMETRIC_ERROR_NO_SPACE(
        title = "Biometric Authentication",
        message = "Looks like the operation cannot be completed because there's not enough storage remaining to complete the operation.",
        errorCode = "0x3F89",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED(
        title = "Biometric Authentication",
        message = "Looks like a security vulnerability has been discovered and the sensor is unavailable until a security update has addressed this issue.",
        errorCode = "0x3F8A",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    BIOMETRIC_ERROR_TIMEOUT(
        title = "Biometric Authentication",
        message = "Looks like the current biometric authentication has been running too long and has timed out.",
        errorCode = "0x3F8B",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    BIOMETRIC_ERROR_UNABLE_TO_PROCESS(
        title = "Biometric Authentication",
        message = "Looks like the biometric sensor was unable to process the current image.",
        errorCode = "0x3F9",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    BIOMETRIC_ERROR_USER_CANCELED(
        title = "Biometric Authentication",
        message = "Looks like you cancelled the biometric authentication operation.",
        errorCode = "0x3FA",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * Last of the BIOMETRIC_ERROR_ block. No vendor detail can reach the user through this entry,
     * because the body is fixed and get() takes no arguments.
     */
    BIOMETRIC_ERROR_VENDOR(
        title = "Biometric Authentication",
        message = "Looks like the operation failed due to a vendor-specific error.",
        errorCode = "0x3FB",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * Shares errorCode "0x3FC" with FINGERPRINT_AUTH_USER_CANCELLED. Once get() has built the
     * AppMessage, only the body text separates a failed scan from a cancellation.
     */
    FINGERPRINT_AUTH_FAILED(
        title = "Fingerprint",
        message = "Looks like fingerprint authentication failed. Please try again in a moment.",
        errorCode = "0x3FC",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    FINGERPRINT_AUTH_USER_CANCELLED(
        title = "Fingerprint",
        message = "Looks like you cancelled the fingerprint authentication process. Please try again later.",
        errorCode = "0x3FC",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * This success outcome still fills errorCode, as do ENROLLMENT_SUCCESS, RENEWAL_SUCCESS and
     * REVOKE_SUCCESS. Having a code therefore does not by itself mean something went wrong.
     */
    FINGERPRINT_AUTH_SUCCESS(
        title = "Fingerprint",
        message = "Fingerprint authentication successful.",
        errorCode = "0x3FD",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    AUTHENTICATION_TIMEOUT(
        title = "Authentication timeout",
        message = "Your authentication process is timeout. Please try again.",
        errorCode = "0x3AT",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * AUTH_SUCCESS and AUTH_REJECTED both use code "0" and the same title. The AppMessage that
     * get() builds for each differs only in the body text.
     */
    AUTH_SUCCESS(
        title = "Authentication",
        message = "Authentication Success.",
        errorCode = "0",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    AUTH_REJECTED(
        title = "Authentication",
        message = "Authentication Rejected.",
        errorCode = "0",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * FINGERPRINT_TIMED_OUT and AUTHENTICATION_TIMED_OUT both carry the Fingerprint title but have
     * different codes and wording. AUTHENTICATION_TIMEOUT above and TIMED_OUT_REQUEST below are
     * further, separate timeout entries, so pick the constant whose code the receiver expects.
     */
    FINGERPRINT_TIMED_OUT(
        title = "Fingerprint",
        message = "Looks like you ran out of time before fingerprint authentication. Please try again later.",
        errorCode = "0x3FE",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    AUTHENTICATION_TIMED_OUT(
        title = "Fingerprint",
        message = "Looks like you ran out of time before authentication. Please try again later.",
        errorCode = "0x3FF",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * This entry covers a PIN or pattern failure. The device-credential entries that follow split
     * three cases: no PIN or pattern set, no security of any kind set, and a credential that
     * exists but cannot authenticate.
     */
    PIN_PATTERN_AUTH_FAILED(
        title = "PIN/ Pattern",
        message = "We could not authenticate you properly. Please try again in a moment.",
        errorCode = "0x400",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    SECURE_STORAGE_UNAVAILABLE(
        title = "Secure Storage",
        message = "Your device is not compatible as it does not provide sufficient security features.",
        errorCode = "0x401",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    NO_PIN_OR_PATTERN_CONFIGURED(
        title = "No PIN, Pattern or Password",
        message = "PIN, Pattern or Password is not configured on your device. Please configure a PIN, Pattern or a Password to continue.",
        errorCode = "0x402",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    NO_DEVICE_CREDENTIALS_CONFIGURED(
        title = "No Device Security",
        message = "Your device does not provide sufficient security features. Please configure Biometrics, PIN, Pattern or a Password to continue.",
        errorCode = "0x403",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    PIN_OR_PATTERN_CANNOT_BE_AUTHENTICATED(
        title = "No PIN, Pattern or Password",
        message = "PIN, Pattern or Password cannot be authenticated on your device.",
        errorCode = "0x404",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    ENROLLMENT_SUCCESS(
        title = "Success",
        message = "Yay! You have successfully registered and your account has been created. Your account is protected now.",
        errorCode = "0x40A",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * AUTHENTICATION_REQUIRED_PUSH_ALERT and AUTHENTICATION_REQUIRED_ALERT have the same title and
     * body. Apart from the code, the only difference is that the ALERT variant changes the buttons
     * to Authorize and Not Now.
     */
    AUTHENTICATION_REQUIRED_PUSH_ALERT(
        title = "Authentication Required",
        message = "Need your authentication to complete identity verification.",
        errorCode = "0x40E",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    AUTHENTICATION_REQUIRED_ALERT(
        title = "Authentication Required",
        message = "Need your authentication to complete identity verification.",
        errorCode = "0x410",
        buttonP = "Authorize",
        buttonN = "Not Now"
    ),
    /**
     * Here the short phrase sits in message and the full sentence in buttonP. get() copies fields
     * by position without reshaping them, so whatever shows this entry receives buttonP exactly as
     * written. ENROLLMENT_AUTHENTICATION_REQUIRED uses the same layout.
     */
    AUTHENTICATION_REQUIRED(
        title = "Authentication Required",
        message = "Identity verification.",
        errorCode = "0x411",
        buttonP = "Need your authentication to complete identity verification.",
        buttonN = "Not Now"
    ),
    /**
     * Uses code "0x411", the same as AUTHENTICATION_REQUIRED, so the two cannot be told apart by
     * code.
     */
    AUTHENTICATION_LOGIN(
        title = "Authentication to login",
        message = "Use your biometric to confirm",
        errorCode = "0x411",
        buttonP = "",
        buttonN = "Cancel"
    ),
    ENROLLMENT_AUTHENTICATION_REQUIRED(
        title = "Biometric Required",
        message = "Identity enrollment.",
        errorCode = "0x413",
        buttonP = "Need your authentication to complete enrollment process.",
        buttonN = "Not Now"
    ),
    /**
     * The body tells the user the account is suspended on this device. The enum only supplies that
     * text and performs no suspension itself.
     */
    SIGNATURE_VERIFICATION_FAILED(
        title = "Digital Signature",
        message = "We could not verify your signature. We're sorry that your account has been suspended from this device.",
        errorCode = "0x416",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    /**
     * The initialization entries from here to SDK_ON_TERMINATE use the plain Error title and put
     * the Oops! wording into the body instead.
     */
    SDK_NOT_INITIALIZED(
        title = "Error",
        message = "Oops! Failed to initialize the SigNEX platform. Please try again in a moment.",
        errorCode = "0x417",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    CONFIG_JSON_NOT_PRESENT(
        title = "Error",
        message = "Oops! Failed to initialize the configurations for the SigNEX platform.",
        errorCode = "0x418",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    INVALID_SDK_APP_KEY(
        title = "Error",
        message = "Oops! Invalid App key.",
        errorCode = "0x419",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    INVALID_FCM_BUNDLE(
        title = "Error",
        message = "Oops! Invalid bundle received from FCM.",
        errorCode = "0x41A",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * Text for a shutdown in a compromised environment. The ON_CREATE_ROOT, ON_START_ROOT and
     * ON_RESUME_ROOT entries further down give the same kind of notice, each with its own code.
     */
    SDK_ON_TERMINATE(
        title = "Error",
        message = "Oops! We are terminating the app because app cannot be run on a compromised device or environment.",
        errorCode = "0x41B",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    ALREADY_EXISTING_USER(
        title = "Oops!",
        message = "Looks like you already have created an account with us. Please contact call center to completed the re-enrollment process.",
        errorCode = "0x41C",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_FCM_TOKEN(
        title = "Oops!",
        message = "We didn't receive a notification token.",
        errorCode = "0x41E",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    RULES_MODE_NOT_PRESENT(
        title = "Oops!",
        message = "We couldn't find the configured device level authenticators. Please try again in a moment.",
        errorCode = "0x41F",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    /**
     * TIMED_OUT_REQUEST through UNSUPPORTED_HTTP_CONTENT describe request failures by kind:
     * timeout, certificate pinning, credentials, authorization and content type. Each has its own
     * code but the same Oops! title and OK and Cancel labels.
     */
    TIMED_OUT_REQUEST(
        title = "Oops!",
        message = "Looks like you ran out of time. Please try again in a moment.",
        errorCode = "0x420",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    SSL_PINNING_FAILED(
        title = "Oops!",
        message = "Your connection is not private. The operation couldn't be completed. Please try again in a moment.",
        errorCode = "0x421",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * The body is generic and does not mention credentials, so only the constant and its code
     * identify the cause.
     */
    INCORRECT_LOGIN_CREDENTIALS(
        title = "Oops!",
        message = "Looks like an error occurred while performing the request. Please try again in a moment.",
        errorCode = "0x422",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    UNAUTHORIZED_REQUEST(
        title = "Oops!",
        message = "You are not authorized to perform this request. Please try again in a moment.",
        errorCode = "0x423",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    UNSUPPORTED_HTTP_CONTENT(
        title = "Oops!",
        message = "Looks like your request cannot be interpreted. Please try again in a moment.",
        errorCode = "0x424",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    /**
     * DIGITAL_SIGNATURE_FAILED and INVALID_USER_OBJECT have the same title, body, code and
     * buttons. The AppMessage values get() builds for them therefore hold identical strings, and
     * only the enum constant separates them.
     */
    DIGITAL_SIGNATURE_FAILED(
        title = "Oops!",
        message = "Looks like PDF digitally signing process failed. Please try again in a moment.",
        errorCode = "0x426",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    INVALID_USER_OBJECT(
        title = "Oops!",
        message = "Looks like PDF digitally signing process failed. Please try again in a moment.",
        errorCode = "0x426",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * The certificate lifecycle entries follow: renewal failure and success, pending approval,
     * deferred enrollment success and revocation success. CERTIFICATE_PENDING reuses the code of
     * CERTIFICATE_REJECTED.
     */
    RENEWAL_CANNOT_BE_DONE(
        title = "Oops!",
        message = "Looks like your certificate is expired and cannot be renewed at the moment. Please try again later.",
        errorCode = "0x429",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    RENEWAL_SUCCESS(
        title = "Success",
        message = "Your certificate renewed successfully",
        errorCode = "0x42A",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    CERTIFICATE_PENDING(
        title = "Oops!",
        message = "Looks like your certificate is is not approved yet. Please try again later.",
        errorCode = "0x42B",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    ENROLLMENT_DEFERRED_SUCCESS(
        title = "Success",
        message = "Yay! You have successfully registered and your certificate has been approved. Your account is protected now.",
        errorCode = "0x42C",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    REVOKE_SUCCESS(
        title = "Success",
        message = "You have successfully revoked your certificate.",
        errorCode = "0x42D",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * INVALID_ERROR_MESSAGE_OBJECT and ERROR_INITIALIZING_BIOMETRIC_ACTIVITY reuse the generic
     * default body. The user sees the same words as for ERROR_MESSAGE_DEFAULT, and only the code
     * shows which case occurred.
     */
    INVALID_ERROR_MESSAGE_OBJECT(
        title = "Oops!",
        message = "Looks like we ran into a problem. Please try again in a moment.",
        errorCode = "0x42E",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    ERROR_INITIALIZING_BIOMETRIC_ACTIVITY(
        title = "Oops!",
        message = "Looks like we ran into a problem. Please try again in a moment.",
        errorCode = "0x42F",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    INVALID_CONFIGURATION_DATA(
        title = "Error",
        message = "Oops! Looks like we could not verify the configuration data. Please try again in a moment.",
        errorCode = "0x430",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * Each of the three stages, ON_CREATE, ON_START and ON_RESUME, has a pair of entries,
     * ON_X_ROOT and ON_X_ROOT_ONE. The two in a pair have the same text, and errorCode is the only
     * field that separates them.
     */
    ON_CREATE_ROOT(
        title = "Error",
        message = "Oops! The app has been shut down as we detected that your device is compromised and cannot be trusted to launch the SigNEX Platform.",
        errorCode = "0x431",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    ON_CREATE_ROOT_ONE(
        title = "Error",
        message = "Oops! The app has been shut down as we detected that your device is compromised and cannot be trusted to launch the SigNEX Platform.",
        errorCode = "0x432",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    ON_START_ROOT(
        title = "Error",
        message = "Oops! The app has been shut down as we detected that your device has failed to get through the integrity check and cannot be trusted to launch the SigNEX Platform.",
        errorCode = "0x433",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    ON_START_ROOT_ONE(
        title = "Error",
        message = "Oops! The app has been shut down as we detected that your device has failed to get through the integrity check and cannot be trusted to launch the SigNEX Platform.",
        errorCode = "0x434",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    ON_RESUME_ROOT(
        title = "Error",
        message = "Oops! The app has been shut down as we detected that your device has a few suspicious apps that cannot be trusted to launch the SigNEX Platform.",
        errorCode = "0x435",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    ON_RESUME_ROOT_ONE(
        title = "Error",
        message = "Oops! The app has been shut down as we detected that your device has a few suspicious apps that cannot be trusted to launch the SigNEX Platform.",
        errorCode = "0x436",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * The INVALID_OPERATION_ entries share the title Invalid Operation. INIT,
     * ON_USER_AUTHENTICATED and HANDLE_INITIALIZATION_RESPONSE also share their body, leaving the
     * code as their only difference.
     */
    INVALID_OPERATION_NO_FCM_EXTRAS_DATA(
        title = "Invalid Operation",
        message = "Invalid data detected. We could not retrieve data for the requested process. We're sorry that we cannot let you proceed further.",
        errorCode = "0x437",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    INVALID_OPERATION_PUSH_TYPE(
        title = "Invalid Operation",
        message = "Invalid data detected. We could not identify data for the requested process. We're sorry that we cannot let you proceed further.",
        errorCode = "0x438",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    INVALID_OPERATION_INIT(
        title = "Invalid Operation",
        message = "Invalid operation type detected. We're sorry that we cannot let you proceed further.",
        errorCode = "0x439",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    INVALID_OPERATION_ON_USER_AUTHENTICATED(
        title = "Invalid Operation",
        message = "Invalid operation type detected. We're sorry that we cannot let you proceed further.",
        errorCode = "0x43A",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    INVALID_OPERATION_HANDLE_INITIALIZATION_RESPONSE(
        title = "Invalid Operation",
        message = "Invalid operation type detected. We're sorry that we cannot let you proceed further.",
        errorCode = "0x43B",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    INVALID_OPERATION_CYCLE_TYPE(
        title = "Invalid Operation",
        message = "Invalid operation cycle type detected. We're sorry that we cannot let you proceed further.",
        errorCode = "0x43C",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    /**
     * Most entries from here name one missing or invalid input. They share the Oops! title and OK
     * and Cancel labels, so the body and code carry the whole distinction.
     */
    EMPTY_ANDROID_ID(
        title = "Oops!",
        message = "We didn't receive the unique identifier of the device.",
        errorCode = "0x43D",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_CERTIFICATE_STRING(
        title = "Oops!",
        message = "We didn't receive the certificate from the device.",
        errorCode = "0x43E",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    /**
     * Shares code "0x440" with EMPTY_PACKAGE_NAME below. A receiver that keeps only the code
     * cannot tell whether the signature or the name was missing.
     */
    EMPTY_PACKAGE_SIGNATURE(
        title = "Oops!",
        message = "We didn't receive the signature of the package of the reliant party application.",
        errorCode = "0x440",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_PACKAGE_NAME(
        title = "Oops!",
        message = "We didn't receive the name of the package of the reliant party application.",
        errorCode = "0x440",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_CYCLE_TYPE(
        title = "Oops!",
        message = "We didn't receive the cycle type for the request.",
        errorCode = "0x441",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_PRIVATE_KEY(
        title = "Oops!",
        message = "We didn't receive or couldn't generate the private key for the request.",
        errorCode = "0x442",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_CLIENT_ID(
        title = "Oops!",
        message = "We didn't receive client id from the reliant party application.",
        errorCode = "0x443",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_APP_SERIAL(
        title = "Oops!",
        message = "We didn't receive app serial from the reliant party application.",
        errorCode = "0x444",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_ALLOWED_PROFILES(
        title = "Oops!",
        message = "We didn't receive allowed biometric profiles from the reliant party application.",
        errorCode = "0x445",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_CYCLE_ID(
        title = "Oops!",
        message = "We didn't receive a valid cycle id.",
        errorCode = "0x446",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_USERNAME(
        title = "Oops!",
        message = "We didn't receive a username from the reliant party application.",
        errorCode = "0x447",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_USER_OBJECT(
        title = "Oops!",
        message = "We didn't receive a user object from the reliant party application.",
        errorCode = "0x448",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_PUSH_KEY(
        title = "Oops!",
        message = "We didn't receive a push key to retrieve the validation token.",
        errorCode = "0x449",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_ENROLLMENT_TOKEN(
        title = "Oops!",
        message = "We didn't find a valid enrollment token object.",
        errorCode = "0x44A",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_KEY_PAIR(
        title = "Oops!",
        message = "We didn't find a valid key pair object.",
        errorCode = "0x44B",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_KEY_VALIDATION_RESPONSE(
        title = "Oops!",
        message = "We didn't find a valid key validation response object.",
        errorCode = "0x44C",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    /**
     * Has the same title and body as EMPTY_KEY_VALIDATION_RESPONSE, and only the code differs.
     */
    EMPTY_KEY_VALIDATION_RESPONSE_SDK(
        title = "Oops!",
        message = "We didn't find a valid key validation response object.",
        errorCode = "0x44D",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    INVALID_AUTHENTICATOR_TYPE(
        title = "Invalid Authenticator Type",
        message = "We received an invalid authenticator type.",
        errorCode = "0x44E",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_USER_ID(
        title = "Oops!",
        message = "We didn't receive a user id.",
        errorCode = "0x44F",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_USER_PASSWORD(
        title = "Oops!",
        message = "We didn't receive a user password.",
        errorCode = "0x450",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    INVALID_KEY_PAIR(
        title = "Oops!",
        message = "We received an invalid key pair.",
        errorCode = "0x451",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    INVALID_USER_CERTIFICATE(
        title = "Oops!",
        message = "We received an invalid user certificate.",
        errorCode = "0x452",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_ACCESS_TOKEN(
        title = "Oops!",
        message = "We didn't find a valid access token.",
        errorCode = "0x453",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_OR_INVALID_CSR(
        title = "Oops!",
        message = "We didn't find a valid CSR.",
        errorCode = "0x454",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_OR_INVALID_X509_CERTIFICATE(
        title = "Oops!",
        message = "We didn't find a valid X509 certificate generated.",
        errorCode = "0x455",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_REVOKE_REASON(
        title = "Oops!",
        message = "We didn't receive the reason for revoking.",
        errorCode = "0x456",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    EMPTY_KEY_ALIAS(
        title = "Oops!",
        message = "We didn't receive the key alias.",
        errorCode = "0x457",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    /**
     * A general cancellation, separate from the biometric and fingerprint cancellation entries
     * above, each of which has its own code.
     */
    USER_CANCELLED_OPERATION(
        title = "Oops!",
        message = "Looks like you decided to cancel the operation.",
        errorCode = "0x458",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    /**
     * The Security Level entries from here to NOT_ENFORCED_BY_SECURE_HARDWARE end with the same
     * refusal sentence. They differ only in which requirement the body names and in the code.
     */
    KEYSTORE_NOT_SUFFICIENT_SECURITY_LEVEL(
        title = "Security Level",
        message = "Your device is not compatible as it does not fulfil sufficient security levels required by SigNEX. We're sorry that we cannot let you proceed further.",
        errorCode = "0x459",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    KEY_NOT_INSIDE_SECURE_HARDWARE(
        title = "Security Level",
        message = "Your device is not compatible as it does not surpass minimum security levels required by SigNEX. We're sorry that we cannot let you proceed further.",
        errorCode = "0x45A",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    NOT_INVALIDATED_BY_BIOMETRIC_ENROLLMENT(
        title = "Security Level",
        message = "Your device is not compatible as it does not invalidate keys which is required by SigNEX. We're sorry that we cannot let you proceed further.",
        errorCode = "0x45B",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    NOT_ENFORCED_BY_SECURE_HARDWARE(
        title = "Security Level",
        message = "Your device is not compatible as it does not enforce minimum security standards required by SigNEX. We're sorry that we cannot let you proceed further.",
        errorCode = "0x45C",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * Covers two causes in one entry, unlike BIOMETRIC_ERROR_HW_UNAVAILABLE and
     * BIOMETRIC_ERROR_NO_BIOMETRICS above, which report them separately with their own codes.
     */
    BIOMETRIC_HW_UNAVAILABLE_OR_NOT_ENROLLED(
        title = "Biometric Unavailable",
        message = "Looks like the biometric hardware is unavailable or you don't have have active enrollments. We're sorry that you cannot proceed further.",
        errorCode = "0x45D",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * Uses the Biometric Unavailable title, although the body is about the parameters needed for
     * key generation.
     */
    GENERATED_KEYS_NOT_SUFFICIENTLY_SECURED(
        title = "Biometric Unavailable",
        message = "Looks like the we cannot be guaranteed of the standard of your smartphone to generate parameters required by SigNEX. We're sorry that you cannot proceed further.",
        errorCode = "0x45E",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    /**
     * The body does not mention a nonce; it reports only invalid validation parameters, so the
     * user is not shown the underlying cause.
     */
    RESPONSE_NONCE_MISMATCH(
        title = "Oops!",
        message = "Looks like you received invalid validation parameters. Please try again in a moment.",
        errorCode = "0x45F",
        buttonP = "OK",
        buttonN = "Cancel"
    ),
    INVALID_ENCRYPTED_OR_SIGNED_JWT_CONTENT(
        title = "Oops!",
        message = "We didn't receive a valid signed or encrypted content.",
        errorCode = "0x460",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    /**
     * Like SDK_NOT_INITIALIZED, this reports an initialization failure, but the body adds that the
     * context was invalid, and it has its own code.
     */
    INVALID_CONTEXT(
        title = "Error",
        message = "Oops! Failed to initialize the SigNEX platform. Invalid context received. Please try again in a moment.",
        errorCode = "0x461",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    INVALID_KEY_PROPERTIES(
        title = "Invalid Key Properties",
        message = "We received an invalid key properties value for setting user authentication parameters.",
        errorCode = "0x462",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    STRONGBOX_KEYSTORE_UNAVAILABLE(
        title = "StrongBox KeyStore",
        message = "We detected that your device is not compatible with the security profile of your organization.",
        errorCode = "0x463",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    USER_AUTHENTICATION_IS_SET_TO_FALSE(
        title = "Security Level",
        message = "We detected that your device is not prompting authentication which is not compatible with the security profile of your organization. We're sorry that we cannot let you proceed further.",
        errorCode = "0x464",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    INVALID_USER_AUTHENTICATION_TYPE_IN_KEY_INFO(
        title = "User Authentication Type",
        message = "We detected that user authentication is not valid. We're sorry that we cannot let you proceed further.",
        errorCode = "0x466",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    KEY_PAIR_GENERATION_ERROR(
        title = "Key Pair Generation",
        message = "We could not create valid keys. We're sorry that we cannot let you proceed further.",
        errorCode = "0x467",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    INVALID_BIOMETRIC_PROFILE(
        title = "Biometric Profile",
        message = "We didn't receive the biometric profile. We're sorry that we cannot let you proceed further.",
        errorCode = "0x468",
        buttonP = "OK",
        buttonN = "Cancel"
    ),

    /**
     * This is the last entry. The semicolon after it ends the constant list, and Kotlin requires
     * it because member functions follow in the enum body.
     */
    PERMISSION_DENIED(
        title = "Permission",
        message = "This feature can't proceed without notification permission",
        errorCode = "0x469",
        buttonP = "OK",
        buttonN = "Cancel"
    );

    /**
     * Each call passes this constant's five fields to AppMessage in declaration order: title,
     * message, errorCode, buttonP, buttonN. All five are Strings, so swapping two here or in
     * AppMessage's parameter list would compile and silently put text in the wrong slot. For
     * example, BIOMETRIC_ERROR_TIMEOUT.get() yields Biometric Authentication, the timeout body,
     * "0x3F8B", OK and Cancel.
     */
    fun get(): AppMessage {
        return AppMessage(title, message, errorCode, buttonP, buttonN)
    }
    /**
     * Ignores every field of the constant it is called on. The result always holds the title
     * Oops!, the given text, EXCEPTION_MESSAGE_DEFAULT's code and the labels OK and CANCEL, with
     * the second label in capitals unlike the entries above. For example,
     * SDK_NOT_INITIALIZED.create("Disk full") passes ("Oops!", "Disk full", "0x3E9", "OK",
     * "CANCEL"). The text is passed through without any check.
     */
    fun create(text: String): AppMessage {
        return AppMessage("Oops!", text, EXCEPTION_MESSAGE_DEFAULT.errorCode, "OK", "CANCEL")
    }
}
