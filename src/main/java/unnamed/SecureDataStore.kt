package unnamed

import android.content.SharedPreferences
import org.koin.java.KoinJavaComponent

/**
 * Keeps certificates in the SDK's encrypted preferences, under their alias.
 */
class SecureDataStore {

    companion object {
        @JvmField
        var instance: SecureDataStore? = null

        private val prefs: SharedPreferences
            get() = KoinJavaComponent.get(SharedPreferences::class.java)

        @JvmStatic
        fun saveData(alias: String, data: String?) = PreferenceStore.save(prefs, alias, data)

        /** Drops what is kept under the alias: the stored data and the key store's entry. */
        @JvmStatic
        fun clearData(alias: String) {
            PreferenceStore.remove(prefs, alias)
            SdkBridge().removeKey(alias)
        }

        /** The common certificate, or null before one was issued. */
        @JvmStatic
        fun certificate(): String? = prefs.getString(PreferenceStore.readCertificateAlias(prefs), null)
    }
}
