/*
 * Stateless helpers for the SDK: Base64 and hex encoding of text and bytes, building device
 * records and user-agent strings, turning user JSON into a subject name, and stripping PEM markers
 * from certificate text. The preference helpers chain the private hex and Base64 primitives, so
 * storePreferences with retrievePreferences, and xedCedXed with stDecSt, only round-trip when used
 * as matching pairs. The only constant shared between calls is the retry limit for permission
 * checks.
 */
package com.dravetro.authxsdkv2.utile

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Base64

import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.domain.model.other.Device
import com.dravetro.authxsdkv2.dto.AuthxError
import com.dravetro.authxsdkv2.dto.dUserData
import com.dravetro.authxsdkv2.utile.exception.AuthxException
import com.dravetro.authxsdkv2.utile.ext.toJsonString
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException

import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.util.UUID

import unnamed.KeyPair

object CommonUtils {

    private const val PERMISSION_CHECK_REPEAT_MAX_COUNT = 2

    fun String.toBase64(): String {
        // Text is encoded as US-ASCII, so characters outside ASCII are replaced before encoding;
        // NO_WRAP keeps the result on one line.
        return Base64.encodeToString(this.toByteArray(charset = StandardCharsets.US_ASCII), Base64.NO_WRAP)
    }

    fun ByteArray.toBase64(): String {
        return Base64.encodeToString(this, Base64.NO_WRAP)
    }

    fun String.fromBase64(): String {
        return String(Base64.decode(this,Base64.NO_WRAP), Charsets.US_ASCII)
    }

    fun String.fromBase64Bt(): ByteArray {
        return Base64.decode(this,Base64.NO_WRAP)
    }

    fun minAfterCurrentTime(minutes: Int): Long {
        // minutes * 60 is computed as Int, then the multiply by 1000L moves to Long; e.g. 5 gives
        // now plus 300000 ms.
        return (System.currentTimeMillis() + (minutes * 60 * 1000L))
    }

    fun getUUID(): String {
        // Yields 32 hex characters: the 36-character UUID form with its four hyphens removed.
        return UUID.randomUUID().toString().replace("-", "")
    }

    fun getAuth(un: String, pwd: String): String {
        // Only the password is Base64-encoded first, then the whole "user:encodedPassword" text is
        // encoded again.
        return "$un:${pwd.toBase64()}".toBase64()
    }


    fun getUserAgent(device: Device, version: String): String {
        val mac = device.mac
        val os = device.os
        val deviceVersion = device.version
        val model = device.model
        // Fields are joined with hyphens; a null field appears as the text null.
        return "AuthXSDK-$version-$mac-$os-$deviceVersion-${model}"
    }

    /**
     * Location is fixed at 0,0 and the version field holds the numeric API level, not a release
     * name.
     */
    fun getDevice(deviceId: String?, channelId: String?): Device {
        return Device(
            mac = deviceId,
            os = "Android",
            channelID = channelId,
            version = getOSName(),
            model = Build.MODEL,
            location = "0,0"
        )
    }

    private fun getOSName(): String {
        return "${Build.VERSION.SDK_INT}"
    }

    fun String.getPreKey(): String {
        // Decodes from Base64, drops hyphens and keeps at most the first two characters.
        return fromBase64().replace("-", "").take(2)
    }

    @Throws(JsonParseException::class, JsonSyntaxException::class, AuthxException::class)
    fun getCN(user: String?): String {
        // Null or empty input throws AuthxException carrying the AuthxError serialised to JSON;
        // the message lookup may be null, so code and text can be null inside it.
        return if (user == null || user.isEmpty()) {
            val message = AppMessages.INVALID_USER_OBJECT.get()
            throw AuthxException(
                AuthxError(
                    false,
                    message?.errorCode,
                    message?.message,
                    "",
                    ""
                ).toJsonString()
            )
        } else {
            val jsonData = Gson().fromJson(user, dUserData::class.java)
            // Missing JSON fields print as the text null, e.g. E=null.
            String.format("CN=%s, E=%s, UID=%s", jsonData.name, jsonData.email, jsonData.nic)
        }
    }

    private fun decode(input: String): ByteArray {
        return Base64.decode(input,Base64.NO_WRAP)
    }

    private fun encode(input: String?): ByteArray{
        val inputText = if (input != null) input.toByteArray(Charsets.UTF_8) else null
        return Base64.encode(inputText, Base64.NO_WRAP)
    }

    // Hex string with two digits per byte, leading zeros kept
    private fun toXedString(buf: ByteArray): String {
        // BigInteger with signum 1 reads the bytes as unsigned, and the width keeps leading zeros,
        // so {0x00, 0x0A} gives 000a.
        return String.format("%0" + buf.size * 2 + "x", BigInteger(1, buf))
    }

    // Reads pairs of hex digits as bytes and decodes them as UTF-8 text
    private fun hexToString(input: String): String {
        val bytes = ByteArray(input.length / 2)
        var index = 0
        for (i in input.indices step 2) {
            val hexCode = input.substring(i, i + 2)
            bytes[index] = hexCode.toByte(16)
            index++
        }
        return String(bytes, Charsets.UTF_8)
    }

    fun toKeyPair(pub: String?, pvt: String?): KeyPair {
        return KeyPair(pub, pvt)
    }

    // Hex, Base64, hex, Base64, hex; reversed by retrievePreferences
    fun String.storePreferences(): String {
        // For "A": byte 41 gives hex "41", its Base64 is "NDE=", those bytes in hex are
        // "4e44453d", and that is Base64-encoded and hexed once more.
        val xedData = toXedString(toByteArray(Charsets.UTF_8))
        val b64Data = encode(xedData)
        return toXedString(encode(toXedString(b64Data)))
    }

    @Throws(IllegalArgumentException::class)
    fun String.retrievePreferences(): String {
        // Undoes storePreferences from the outside in; malformed Base64 at either decode raises
        // IllegalArgumentException.
        val publicKeyXedBytes = decode(hexToString(this))
        val publicKeXedStr = publicKeyXedBytes.toString(Charsets.UTF_8)
        val publicKeyBytes = decode(hexToString(publicKeXedStr))
        val publicKeStr = publicKeyBytes.toString(Charsets.UTF_8)
        return hexToString(publicKeStr)
    }

    fun String.xedCedXed(): String {
        // Hex, then Base64, then hex again: storePreferences without its inner Base64 round.
        return toXedString(encode(toXedString(toByteArray(Charsets.UTF_8))))
    }

    @Throws(IllegalArgumentException::class)
    fun String.stDecSt(): String{
        // Reverses xedCedXed: hex to text, Base64 decode, hex to text.
        return hexToString(String(Base64.decode(hexToString(this), Base64.NO_WRAP), Charsets.UTF_8))
    }

    fun getAndroidId(ct: Context): String? {
        var androidId: String?
        try {
            // A null ANDROID_ID is replaced by a new random UUID, which differs on each call; any
            // exception yields null instead.
            androidId =
                Settings.Secure.getString(ct.contentResolver, Settings.Secure.ANDROID_ID)
            if (androidId == null) {
                androidId = UUID.randomUUID().toString()
            }
        } catch (e: Exception) {
            androidId = null
        }
        return androidId
    }

    //Start--> Check App Permission Available or not Block
    fun hasPermission(context: Context, permission: String): Boolean {
        // The retry count starts at zero.
        return hasPermission(context, permission, 0)
    }

    // On failure retries with the application context, up to PERMISSION_CHECK_REPEAT_MAX_COUNT times
    private fun hasPermission(context: Context, permission: String, count: Int): Boolean {
        var result = false
        try {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                result = true
            }
        } catch (e: Exception) {

            // With a limit of 2, at most two retries follow the first attempt; once exhausted the
            // result stays false.
            if (count < PERMISSION_CHECK_REPEAT_MAX_COUNT) {
                result = hasPermission(context.applicationContext, permission, count + 1)
            }
        }

        return result
    }

    fun isValidStub(input: String): String {
        // Delegates straight to createStub and returns its decoded text.
        return createStub(input)
    }

    fun createStub(inputString: String): String {
        val bytes = ByteArray(inputString.length / 2)
        for (i in inputString.indices step 2) {
            val hexCode = inputString.substring(i, i + 2)
            // i / 2 maps each digit pair to one byte, e.g. "4869" gives 0x48, 0x69, the text "Hi".
            bytes[i / 2] = hexCode.toByte(16)
        }
        return String(bytes, Charsets.UTF_8)
    }

    fun String.formatCSR(): String {

        // All hyphens go first, so PEM markers shrink to the bare BEGIN/END words, which are then
        // dropped; trim removes any character at or below space, including newlines.
        return this.replace("-".toRegex(), "")
            .replace("-----", "").replace("BEGIN CERTIFICATE REQUEST", "")
            .replace("END CERTIFICATE REQUEST".toRegex(), "")
            .trim { it <= ' ' }
    }

    fun String.formatCertificate(): String {
        // Same steps for a certificate; "END CERTIFICATE" is used as a regex, which matches it
        // literally.
        return this.replace("-".toRegex(), "")
            .replace("BEGIN CERTIFICATE", "")
            .replace("END CERTIFICATE".toRegex(), "")
            .trim { it <= ' ' }
    }

    @Throws(JsonParseException::class, JsonSyntaxException::class)
    fun getUserAgent(device: String, version: String): String {
        val gson = Gson()
        val deviceJson = gson.fromJson(device, Device::class.java)
        val mac = deviceJson.mac
        val os = deviceJson.os
        val deviceVersion = deviceJson.version
        val model = deviceJson.model
        // Unlike the Device overload, fields come from JSON and the version is set off with
        // commas, e.g. "AuthXSDK, 2, mac-os-version-model".
        return "AuthXSDK, $version, $mac-$os-$deviceVersion-$model"
    }

}
