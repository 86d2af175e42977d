/*
 * A Koin definition that opens the encrypted preference file authx_app_sp. Each call gets or
 * creates an AES-256-GCM master key in the Android keystore. Preference keys are encrypted with
 * AES-256-SIV and values with AES-256-GCM.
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

/**
 * Extends Lambda with arity 2 and implements Function2 so the object itself can be passed to Koin
 * as a definition.
 */
object AppEncryptedPrefsFactory : Lambda<SharedPreferences>(2), Function2<Scope, ParametersHolder, SharedPreferences> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedPreferences {
        val context:Context = scope.androidContext()
        // Later calls return the same key alias, so every open of the file uses one master key; if
        // that key is lost, the stored values can no longer be decrypted.
        val keyGenParameterSpec = MasterKeys.getOrCreate( MasterKeys.AES256_GCM_SPEC )
        return  EncryptedSharedPreferences.create(
            "authx_app_sp",
            keyGenParameterSpec,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

}
