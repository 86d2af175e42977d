package unnamed

import android.content.SharedPreferences
import com.dravetro.authxsdkv2.utile.CommonUtils

/**
 * Reads and writes the SDK's preference values, and the aliases under which keys and
 * certificates are stored. An alias is created on first read and kept.
 */
object PreferenceStore {

    @JvmStatic
    fun save(prefs: SharedPreferences, key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @JvmStatic
    fun write(prefs: SharedPreferences, key: String, value: Any?) = save(prefs, key, value)

    @JvmStatic
    fun putBoolean(prefs: SharedPreferences, value: Boolean, key: String) = save(prefs, key, value)

    @JvmStatic
    fun putString(prefs: SharedPreferences, value: String?, key: String) = save(prefs, key, value)

    @JvmStatic
    fun getString(prefs: SharedPreferences, key: String): String? = prefs.getString(key, "")

    @JvmStatic
    fun remove(prefs: SharedPreferences, key: String) = prefs.edit().remove(key).apply()

    /** The CipherKey of the signed-in session. */
    @JvmStatic
    fun readEncryptionKey(prefs: SharedPreferences): String? = prefs.getString("pre_cipher_key", null)

    @JvmStatic
    fun saveEncryptionKey(prefs: SharedPreferences, key: String?) = save(prefs, "pre_cipher_key", key)

    /** Alias of the key pair the common certificate is issued for. */
    @JvmStatic
    fun readKeystoreAlias(prefs: SharedPreferences): String = alias(prefs, "pre_common_key_alias")

    /** Alias of the key pair enrolled for secure push. */
    @JvmStatic
    fun readKeyAlias(prefs: SharedPreferences): String = alias(prefs, "pre_key_alias")

    @JvmStatic
    fun readCertificateAlias(prefs: SharedPreferences): String = alias(prefs, "pre_cert_alias")

    @JvmStatic
    fun readPublicDataAlias(prefs: SharedPreferences): String = alias(prefs, "pre_public_alias")

    private fun alias(prefs: SharedPreferences, key: String): String {
        prefs.getString(key, null)?.let { return it }
        val alias = CommonUtils.getUUID()
        prefs.edit().putString(key, alias).apply()
        return alias
    }
}
