/*
 * Returns Settings.Secure.ANDROID_ID for this context; the lint suppression covers the
 * hardware-identifier warning.
 */
package com.dravetro.authxsdkv2.utile.ext

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

@SuppressLint("HardwareIds")
fun Context.getDeviceId():String{
    return Settings.Secure.getString(
        contentResolver,
        Settings.Secure.ANDROID_ID
    );
}
