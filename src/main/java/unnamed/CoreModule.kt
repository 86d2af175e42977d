package unnamed

import android.content.SharedPreferences
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** The SDK's three encrypted preference stores; "device" and "app" are the ones SdkContext reads. */
val CoreModule = module {
    single<SharedPreferences>(definition = EncryptedPrefsFactory)
    single<SharedPreferences>(named("app"), definition = AppEncryptedPrefsFactory)
    single<SharedPreferences>(named("device"), definition = EncryptedPrefsProvider)
}
