/*
 * A Koin definition lambda that builds encrypted shared preferences from the Android context in
 * the scope.
 */
package unnamed

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EncryptedPrefsFactory : Lambda<SharedPreferences>(2), Function2<Scope, ParametersHolder, SharedPreferences> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedPreferences {
        val androidContext = scope.androidContext()
        // Gets the alias of an AES-256-GCM master key in the Android keystore and creates that key
        // on first use.
        val alias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // Encrypts key names deterministically with AES-256-SIV so lookups still match, and
        // encrypts values with AES-256-GCM.
        return EncryptedSharedPreferences.create(
            "authx_sp",
            alias,
            androidContext,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }
}
