/*
 * Koin definition that opens the encrypted SharedPreferences file authx_device_sp, using the
 * Android context held by the Koin scope.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EncryptedPrefsProvider : Lambda<SharedPreferences>(2), Function2<Scope, ParametersHolder, SharedPreferences> {

    /**
     * The parameters are ignored. Keys are encrypted deterministically with AES256-SIV so lookups
     * still work, and values are encrypted with AES256-GCM.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedPreferences {
        val context: Context = scope.androidContext()
        // Reuses the Keystore master key on later calls, so data written earlier stays readable.
        val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        return EncryptedSharedPreferences.create(
            "authx_device_sp",
            masterKey,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }
}
