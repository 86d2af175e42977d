/*
 * Sets up the SDK's application: onCreate starts Koin with the core, net and SDK modules, and
 * initApp, called separately, puts the context, app version and key into shared singletons for
 * later use.
 */
package com.dravetro.authxsdkv2.sdk

import android.app.Application
import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import unnamed.CoreModule
import unnamed.NetModule
import unnamed.SdkHolder
import unnamed.SdkModule

open class AuthxApp : Application() {
    fun initApp(context: Context, key: String, appVersion: String) {
        try {
            // Any exception from sending pending Crashlytics reports is swallowed so it cannot
            // stop initialisation.
            FirebaseCrashlytics.getInstance().sendUnsentReports()
        } catch (x: Exception) {
        }
        // An empty key fails here, before any shared state is changed.
        if (key.isEmpty())
            throw IllegalArgumentException("Key must not be empty.")

        SdkContext.getInstance()
            .setContext(context)
            .setAppVersion(appVersion)
        // Lazily create the shared holder before storing the key
        if (SdkHolder.instance == null) {
            SdkHolder.instance = SdkHolder()
        }
        val holder = SdkHolder.instance
        holder!!.key = key
    }

    override fun onCreate() {
        super.onCreate()

        startKoin{
            androidContext(this@AuthxApp)
            loadKoinModules(listOf(CoreModule, NetModule, SdkModule))
        }
    }
}
