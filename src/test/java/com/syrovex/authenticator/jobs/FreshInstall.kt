package com.syrovex.authenticator.jobs

import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.sdk.SdkContext
import java.security.KeyStore
import stubs.AndroidKeyStoreProvider

/**
 * A fresh install in a fresh process before each test: the SDK's singletons (AuthxSDK keeps the
 * repositories of the app it first served) and the stand-in key store live as long as the
 * Robolectric sandbox, the app's data only one test.
 */
object FreshInstall {
    fun reset() {
        AuthxSDK::class.java.getDeclaredField("sdkRepository").apply { isAccessible = true }.set(null, null)
        // The app's start set its context and version on the old SdkContext: set them on the new one.
        val context = SdkContext.requestContext()
        val version = SdkContext.getInstance().getAppVersion()!!
        SdkContext::class.java.getDeclaredField("sdkContext").apply { isAccessible = true }.set(null, null)
        SdkContext.getInstance().setContext(context).setAppVersion(version)
        AndroidKeyStoreProvider.install()
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        keyStore.aliases().toList().forEach { keyStore.deleteEntry(it) }
    }
}
