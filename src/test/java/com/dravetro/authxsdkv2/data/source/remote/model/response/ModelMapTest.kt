/*
 * Feeds server JSON to Gson, in the same way the callbacks do, and checks what mapToResult and
 * mapToRequired produce. The checks cover status numbers mapped to enums, nested objects, fields
 * absent from the JSON, ordered security profiles, and OTP expiry fields. Key case differs between
 * responses: login, sign-in and reset use capitalised keys, while OTP, auth-info and
 * change-password use lower-case ones.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.dto.enums.LoginStatus
import com.dravetro.authxsdkv2.dto.enums.OTPReason
import com.dravetro.authxsdkv2.dto.enums.PasswordChangeStatus
import com.dravetro.authxsdkv2.dto.enums.SigninStatus
import com.dravetro.authxsdkv2.utile.crypto.tee.TEESEType
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** Server JSON, read by Gson as the callbacks do, mapped to the results the SDK hands out. */
class ModelMapTest {

    /**
     * The reified T lets the call pass T::class.java to Gson; every call builds a new Gson.
     */
    private inline fun <reified T> parse(json: String): T = Gson().fromJson(json, T::class.java)

    @Test
    fun loginResponseMapsTokenUserAndPasswordOptions() {
        val result = parse<LoginResponse>(
            """{"Status":0,"DeviceCount":2,
              "Token":{"Scope":"s","AccessToken":"at","RefreshToken":"rt","TokenType":"Bearer"},
              "User":{"UserKey":"k1","FirstName":"Ann","LastName":"Lee","Email":"a@b.c","NIC":"N1","Image":"img"},
              "PasswordOptions":{"RequiredLength":8,"RequiredUniqueChars":2,"RequireDigit":true,
                "RequireNonAlphanumeric":false,"RequireUppercase":true,"RequireLowercase":false}}"""
        ).mapToResult()

        // Status 0 is expected to map to LoginStatus.Succeeded.
        assertEquals(LoginStatus.Succeeded, result.status)
        assertEquals(2, result.deviceCount)
        assertEquals("at", result.token!!.AccessToken)
        assertEquals("rt", result.token!!.RefreshToken)
        // 100 is expected even though the JSON carries no ExpiresIn value.
        assertEquals(100, result.token!!.ExpiresIn)
        assertEquals("k1", result.userObject!!.userKey)
        assertEquals("N1", result.userObject!!.nic)
        // The name is expected to be FirstName and LastName joined by one space, so "Ann" and
        // "Lee" give "Ann Lee".
        assertEquals("Ann Lee", result.userObject!!.name)
        val options = result.passwordOptions!!
        assertEquals(8, options.requiredLength)
        assertEquals(true, options.requireDigit)
        assertEquals(false, options.requireNonAlphanumeric)
        assertEquals(true, options.requireUppercase)
        assertEquals(false, options.requireLowercase)
    }

    @Test
    fun loginResponseWithoutNestedObjectsLeavesThemNull() {
        // With only Status present, the nested results are expected to stay null rather than
        // become empty objects.
        val result = parse<LoginResponse>("""{"Status":4}""").mapToResult()
        assertNull(result.token)
        assertNull(result.userObject)
        assertNull(result.passwordOptions)
    }

    @Test
    fun signInListsOnlyActiveLevelsInFixedOrder() {
        // STRONGBOX is inactive, so only TRUSTED_ENVIRONMENT and then SOFTWARE are expected, in
        // that order.
        val result = parse<SignInResponse>(
            """{"Status":1,"SecurityLevel":{
              "STRONGBOX":{"ACTIVE":false,"BIOMETRIC_STRONG":true,"DEVICE_CREDENTIAL":true},
              "TRUSTED_ENVIRONMENT":{"ACTIVE":true,"BIOMETRIC_STRONG":true,"DEVICE_CREDENTIAL":false},
              "SOFTWARE":{"ACTIVE":true,"BIOMETRIC_STRONG":false,"DEVICE_CREDENTIAL":true}}}"""
        ).mapToResult()

        assertEquals(SigninStatus.AlreadySigned, result.status)
        assertEquals(
            listOf(TEESEType.SECURITY_LEVEL_TRUSTED_ENVIRONMENT, TEESEType.SECURITY_LEVEL_SOFTWARE),
            result.securityProfiles.map { it.securityLeve }
        )
        // The trusted level allows only biometrics and yields BiometricOnly; the software level
        // allows only device credential and yields DeviceAuthenticator.
        assertEquals(
            listOf(AuthenticationType.BiometricOnly, AuthenticationType.DeviceAuthenticator),
            result.securityProfiles.map { it.biometricType }
        )
    }

    @Test
    fun itemFlagsGiveTheAuthenticationType() {
        // All three flags true gives BiometricPinPattern; only the first flag true gives
        // NotEnroll.
        assertEquals(AuthenticationType.BiometricPinPattern, Item(true, true, true).mapToRequired())
        assertEquals(AuthenticationType.NotEnroll, Item(true, false, false).mapToRequired())
    }

    @Test
    fun otpAndSoftTokenKeepOtpAndExpiry() {
        val sms = parse<GenerateSMSOTPResponse>(
            """{"otp":{"otp":"123456","expireDateTime":"2030-01-01T00:00:00.000","expireInSeconds":90}}"""
        ).softTokenOTP.mapToResult()
        // The SMS result names its expiry field expireDateTime, while the soft-token result below
        // uses expirationDateTime.
        assertEquals("2030-01-01T00:00:00.000", sms.expireDateTime)
        assertEquals(90, sms.expireInSeconds)

        val token = parse<GenerateSoftTokenResponse>(
            """{"otp":{"otp":"654321","expireDateTime":"2030-01-01T00:00:30.000","expireInSeconds":30}}"""
        )
        val soft = token.softTokenOTP.mapToResult()
        assertEquals("654321", soft.otp)
        assertEquals("2030-01-01T00:00:30.000", soft.expirationDateTime)
        assertEquals(30, soft.expireInSeconds)
    }

    @Test
    fun otpValidationMapsReasonAndNullStatusToFalse() {
        // Reason 2 is expected to map to OTPReason.Expire.
        val expired = parse<OTPValidateResponse>("""{"status":true,"reason":2}""").mapToResult()
        assertEquals(true, expired.status)
        assertEquals(OTPReason.Expire, expired.otpReason)
        // With no status key in the JSON, the mapped status is expected to be false.
        assertFalse(parse<OTPValidateResponse>("""{"reason":1}""").mapToResult().status)
    }

    @Test
    fun authInfoKeepsEntriesAndPasswordChangeDropsEmptyError() {
        val info = parse<AuthInfoResponse>(
            """{"userKey":"k","isEnrolled":true,"info":[{"type":"PUSH","isEnrolled":true},{"type":"SMS","isEnrolled":false}]}"""
        ).mapToResult()
        assertEquals("k", info.userKey)
        // Entries keep their JSON order and each entry keeps its own enrolment flag.
        assertEquals(listOf("PUSH", "SMS"), info.info!!.map { it?.type })
        assertEquals(false, info.info!![1]?.isEnrolled)

        // Status 1 maps to WrongCurrentPassword, and an empty error string is expected to become
        // null.
        val changed = parse<ChangePasswordResponse>("""{"status":1,"error":""}""").mapToResult()
        assertEquals(PasswordChangeStatus.WrongCurrentPassword, changed.status)
        assertNull(changed.error)
        // A non-empty error is kept as it is.
        assertEquals("bad", parse<ResetPasswordResponse>("""{"Status":3,"Error":"bad"}""").mapToResult().error)
    }
}
