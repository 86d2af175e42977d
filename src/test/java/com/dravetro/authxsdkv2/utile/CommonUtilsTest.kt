/*
 * Checks CommonUtils helpers under Robolectric, which supplies the Build values the user agent
 * embeds. The tests cover building the device and user agent, the auth header, the CN read from
 * stored user JSON, stripping PEM armour, and the round trip of stored preferences. Each test
 * stands alone and shares no state.
 */
package com.dravetro.authxsdkv2.utile

import android.app.Application
import android.os.Build
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.dto.AuthxError
import com.dravetro.authxsdkv2.dto.dUserData
import com.dravetro.authxsdkv2.utile.CommonUtils.formatCSR
import com.dravetro.authxsdkv2.utile.CommonUtils.formatCertificate
import com.dravetro.authxsdkv2.utile.CommonUtils.fromBase64
import com.dravetro.authxsdkv2.utile.CommonUtils.retrievePreferences
import com.dravetro.authxsdkv2.utile.CommonUtils.storePreferences
import com.dravetro.authxsdkv2.utile.exception.AuthxException
import com.dravetro.authxsdkv2.utile.ext.toJsonString
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonUtilsTest {

    @Test
    fun deviceCarriesChannelAndOsVersionIntoTheUserAgent() {
        // getDevice takes its second argument as the channel ID and always sets the location to
        // "0,0".
        val device = CommonUtils.getDevice("mac1", "fcm-token")
        assertEquals("fcm-token", device.channelID)
        assertEquals("0,0", device.location)
        assertEquals(
            "AuthXSDK-1.1.4-mac1-Android-${Build.VERSION.SDK_INT}-${Build.MODEL}",
            CommonUtils.getUserAgent(device, "1.1.4")
        )
        // The JSON overload joins the same parts differently. With device "mac1" and version
        // "1.1.4" it yields "AuthXSDK, 1.1.4, mac1-Android-…", where the Device overload yields
        // "AuthXSDK-1.1.4-mac1-Android-…".
        assertEquals(
            "AuthXSDK, 1.1.4, mac1-Android-${Build.VERSION.SDK_INT}-${Build.MODEL}",
            CommonUtils.getUserAgent(device.toJsonString(), "1.1.4")
        )
    }

    @Test
    fun authHeaderEncodesOnlyThePasswordTwice() {
        // Decoding the header once gives the user name in the clear and the password still
        // Base64-encoded, so the password sits encoded inside the outer encoding.
        assertEquals("u:cA==", CommonUtils.getAuth("u", "p").fromBase64())
    }

    @Test
    fun cnIsBuiltFromTheStoredUser() {
        // Only the first name, last name, email and the eighth argument appear in the CN, joined
        // as "CN=first last, E=email, UID=…".
        val user = dUserData("k", "id", null, "Ann", "Lee", "a@b.c", null, "N1", null, "").toJsonString()
        assertEquals("CN=Ann Lee, E=a@b.c, UID=N1", CommonUtils.getCN(user))

        // An empty string is not a user object. The thrown AuthxException carries an AuthxError as
        // JSON in its message, which is parsed here to compare the error code.
        val error = assertThrows(AuthxException::class.java) { CommonUtils.getCN("") }
        assertEquals(
            AppMessages.INVALID_USER_OBJECT.get().errorCode,
            Gson().fromJson(error.message, AuthxError::class.java).errorCode
        )
    }

    @Test
    fun csrAndCertificateLoseTheirPemArmour() {
        // The header line, the footer line and the trailing newline are removed. The inner line
        // break and the Base64 characters +, / and = stay.
        assertEquals(
            "MIIBcsr\nAB+/=",
            "-----BEGIN CERTIFICATE REQUEST-----\nMIIBcsr\nAB+/=\n-----END CERTIFICATE REQUEST-----\n".formatCSR()
        )
        assertEquals("MIIBcert", "-----BEGIN CERTIFICATE-----\nMIIBcert\n-----END CERTIFICATE-----".formatCertificate())
    }

    @Test
    fun storedPreferencesReadBackUnchanged() {
        val value = """{"key":"Zm9v","n":1}"""
        // The stored form must differ from the input yet read back to exactly the same text.
        val stored = value.storePreferences()
        assertNotEquals(value, stored)
        assertEquals(value, stored.retrievePreferences())
    }
}
