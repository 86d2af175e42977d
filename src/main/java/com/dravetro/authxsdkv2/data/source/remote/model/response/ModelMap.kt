/*
 * Extension functions that turn the Gson response models in this package into the SDK's result and
 * data types. Nested objects are converted by calling their own mapToResult, and integer status
 * codes go through each enum's safeValueOf. Missing values get fixed defaults or stay null. A
 * sign-in reply runs through SecurityLevel.mapToRequired, which calls Item.mapToRequired for each
 * active level.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.dravetro.authxsdkv2.dto.dPasswordOptions
import com.dravetro.authxsdkv2.dto.dToken
import com.dravetro.authxsdkv2.dto.dUserData
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.dto.enums.LoginStatus
import com.dravetro.authxsdkv2.dto.enums.OTPReason
import com.dravetro.authxsdkv2.dto.enums.PasswordChangeStatus
import com.dravetro.authxsdkv2.dto.enums.SigninStatus
import com.dravetro.authxsdkv2.dto.enums.StatusEnum
import com.dravetro.authxsdkv2.dto.result.AuthInfoResult
import com.dravetro.authxsdkv2.dto.result.GenerateSoftTokenResult
import com.dravetro.authxsdkv2.dto.result.LoginResult
import com.dravetro.authxsdkv2.dto.result.OTPValidateResult
import com.dravetro.authxsdkv2.dto.result.PasswordChangeResult
import com.dravetro.authxsdkv2.dto.result.SecurityProfileResult
import com.dravetro.authxsdkv2.dto.result.SignInResult
import com.dravetro.authxsdkv2.dto.result.SignOutResult
import com.dravetro.authxsdkv2.dto.result.UserMFAStatusResult
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType

/**
 * The nested token, user and password options are converted only when present; a missing one stays
 * null in the LoginResult, while deviceCount is copied as it is.
 */
internal fun LoginResponse.mapToResult(): LoginResult {
    return LoginResult(
        status = LoginStatus.safeValueOf(status),
        token = token?.mapToResult(),
        userObject = user?.mapToResult(),
        deviceCount = deviceCount,
        passwordOptions = passwordOptions?.mapToResult()
    )
}

/**
 * Arguments are passed by position, so their order must match dToken's constructor. Missing
 * strings become empty strings, and a missing expiresIn becomes 100, so a reply with no expiry
 * still yields a token with expiry 100.
 */
internal fun Token.mapToResult(): dToken {
    return dToken(
        scope ?: "",
        accessToken ?: "",
        refreshToken ?: "",
        expiresIn?.toInt() ?: 100,
        tokenType ?: "",
    )
}

internal fun UserObject.mapToResult(): dUserData {
    return dUserData(
        userKey = userKey,
        userId = userId,
        salutation = salutation,
        firstName = firstName,
        lastName = lastName,
        email = email,
        mobileNo = mobileNo,
        nic = nic,
        passport = passport,
        image = image,
    )
}

/**
 * Copied by position into dPasswordOptions, so reordering these six values or the constructor's
 * parameters would silently swap the rules.
 */
internal fun PasswordOptions.mapToResult(): dPasswordOptions {
    return dPasswordOptions(
        RequiredLength,
        RequiredUniqueChars,
        RequireDigit,
        RequireNonAlphanumeric,
        RequireUppercase,
        RequireLowercase,
    )
}

/**
 * A missing status counts as false, so an incomplete reply reads as a failed validation.
 */
internal fun OTPValidateResponse.mapToResult(): OTPValidateResult {
    return OTPValidateResult(
        status = status ?: false,
        otpReason = OTPReason.safeValueOf(reason)
    )
}

/**
 * An empty error string is turned into null, so callers see either a real message or null: ""
 * gives null, and "Too short" is kept.
 */
internal fun ChangePasswordResponse.mapToResult(): PasswordChangeResult {
    return PasswordChangeResult(
        status = PasswordChangeStatus.safeValueOf(status),
        error = if (error?.isNotEmpty() == true) this.error else null,
    )
}

/**
 * A reset reply maps into the same PasswordChangeResult as a change reply, with the same
 * empty-error-to-null rule.
 */
internal fun ResetPasswordResponse.mapToResult(): PasswordChangeResult {
    return PasswordChangeResult(
        status = PasswordChangeStatus.safeValueOf(status),
        error = if (error?.isNotEmpty() == true) this.error else null,
    )
}

/**
 * The target here is another response model, OTPResponse, not a dto result type.
 */
internal fun SmsOtp.mapToResult(): OTPResponse {
    return OTPResponse(
        OTP = otp,
        expireDateTime = expirationDateTime,
        expireInSeconds = expireInSeconds
    )
}

internal fun AuthInfoResponse.mapToResult(): AuthInfoResult {
    return AuthInfoResult(
        userKey = userKey,
        isEnrolled = isEnrolled,
        info = info?.map {
            // A null entry in the server's list stays null in the result; a missing list also
            // stays null.
            it?.mapToResult()
        }
    )
}

internal fun UserMFAStatus.mapToResult(): UserMFAStatusResult {
    return UserMFAStatusResult(
        type = this.type,
        isEnrolled = this.isEnrolled
    )
}

internal fun SoftTokenOTP.mapToResult(): GenerateSoftTokenResult {
    return GenerateSoftTokenResult(
        otp = otp,
        expirationDateTime = expirationDateTime,
        expireInSeconds = expireInSeconds
    )
}

internal fun SignOutResponse.mapToResult(): SignOutResult {
    return SignOutResult(
        StatusEnum.safeValueOf(status)
    )
}

/**
 * The status code goes through SigninStatus.safeValueOf, and the non-null securityLevel is
 * expanded into a list of profiles.
 */
internal fun SignInResponse.mapToResult(): SignInResult {
    return SignInResult(
        status = SigninStatus.safeValueOf(signInStatus),
        securityProfiles = securityLevel.mapToRequired()
    )
}

/**
 * Only active levels are added, always in the order strongbox, trusted environment, software. If
 * only the trusted and software items are active, the list has two entries with trusted first; if
 * none is active, the list is empty.
 */
internal fun SecurityLevel.mapToRequired(): List<SecurityProfileResult> {
    val list = mutableListOf<SecurityProfileResult>()

    if(itemSE.active){
        list.add(SecurityProfileResult(
            biometricType = itemSE.mapToRequired(),
            securityLeve = TEESEType.SECURITY_LEVEL_STRONGBOX
        ))
    }
    if(itemTE.active){
        list.add(SecurityProfileResult(
            biometricType = itemTE.mapToRequired(),
            securityLeve = TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
        ))
    }
    if(itemST.active){
        list.add(SecurityProfileResult(
            biometricType = itemST.mapToRequired(),
            securityLeve = TEESEType.SECURITY_LEVEL_SOFTWARE
        ))
    }
    return list
}

/**
 * The == true checks treat null as false. Strong biometrics with device credential gives
 * BiometricPinPattern, strong biometrics with a null credential gives BiometricOnly, and both
 * false or null gives NotEnroll.
 */
internal fun Item.mapToRequired(): AuthenticationType {
    return if (biometricStrong == true && deviceCredential == true) {
        AuthenticationType.BiometricPinPattern
    } else if (biometricStrong == true) {
        AuthenticationType.BiometricOnly
    } else if (deviceCredential == true) {
        AuthenticationType.DeviceAuthenticator
    } else {
        AuthenticationType.NotEnroll
    }
}
