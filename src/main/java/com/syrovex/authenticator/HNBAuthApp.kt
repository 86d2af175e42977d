package com.syrovex.authenticator

import android.util.Base64

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.dravetro.authxsdkv2.sdk.AuthxSDK

import com.dravetro.authxsdkv2.utile.CommonUtils.createStub as xedToS
import org.koin.core.context.loadKoinModules
import unnamed.BaseApplication

/**
 * Observes the whole process lifecycle, so the SDK is told about foreground and background for the
 * app as a whole rather than for a single screen.
 */
class HNBAuthApp : BaseApplication(), LifecycleObserver {

    private var appInForeground = false

    override fun onCreate() {
        super.onCreate()
        loadKoinModules(AppModule)
        // ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP shortly
        // after the last one stops, so a rotation does not flip the flag.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // The init value is stored hex-encoded, then Base64-encoded, then hex-encoded again
        val initValue = xedToS(String(Base64.decode(xedToS("4d7a497a4f4451784d7a4d7a4d6a4d304d7a497a4e444a6b4e44557a4d5451324d7a6b795a444d304d7a417a4d444d304d6d517a4f444d7a4e44497a4d544a6b4e444d7a4e544d304d7a637a4f544d784e44517a4e7a51324d7a637a4d6a5179"), Base64.NO_WRAP)))
        initApp(
            this,
            initValue,
            "1.1.4"
        )
    }

    // Indicates that the app is shifted to the foreground
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForegroundStart() {
        // Update the flag indicating the app is in the foreground and notify the SDK.
        appInForeground = true
        AuthxSDK.getInstance().setAppRunning(appInForeground)
    }

    // Indicates that the app is shifted to the background
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onForegroundStop() {
        // Update the flag indicating the app is in the background and notify the SDK.
        appInForeground = false
        AuthxSDK.getInstance().setAppRunning(appInForeground)
    }

    /**
     * Android calls onTerminate only in emulated processes.
     */
    override fun onTerminate() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        super.onTerminate()
    }
}
