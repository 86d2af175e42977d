package unnamed

import android.content.Context
import android.content.SharedPreferences
import kotlin.jvm.internal.Lambda

object EncryptedPrefsFactory2 : Lambda<SharedPreferences>(2), Function2<DiScope ,DiParameters ,SharedPreferences > {

    override fun invoke(scope: DiScope, parameters: DiParameters): SharedPreferences {
        val context:Context = Logger.androidContext(scope)
        val keyGenParameterSpec = MasterKeyStore.getOrCreate( MasterKeyStore.AES256_GCM_SPEC )
        return  SecurePreferences.create(
            "authx_app_sp",
            keyGenParameterSpec,
            context,
            SecurePreferences.KeyScheme.AES256_SIV,
            SecurePreferences.ValueScheme.AES256_GCM
        )
    }

}
