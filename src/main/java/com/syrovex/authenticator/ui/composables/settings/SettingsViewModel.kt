package com.syrovex.authenticator.ui.composables.settings

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import com.dravetro.authxsdkv2.data.source.remote.model.response.ImageUpdateResponse
import com.dravetro.authxsdkv2.dto.result.SignOutResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.syrovex.authenticator.ui.composables.base.BaseViewModel
import unnamed.PreferenceUtils

class SettingsViewModel(val preferences: SharedPreferences) : BaseViewModel() {

  var signOutResult: LiveData<AuthxResult<SignOutResult>>? = null
  var imageUpdateResult: LiveData<AuthxResult<ImageUpdateResponse>>? = null

  val signedOut = mutableStateOf(false)
  val showSignOutDialog = mutableStateOf(false)
  val biometricEnabled = mutableStateOf(preferences.getBoolean("pre_biometric", false))
  val showBiometricDialog = mutableStateOf(false)
  val showImagePicker = mutableStateOf(false)
  val loading2 = mutableStateOf(false)
  val imageUpdated = mutableStateOf(false)
  val showCameraCapture = mutableStateOf(false)
  val showGalleryPicker = mutableStateOf(false)
  val showPermissionDialog = mutableStateOf(false)
  val showDeleteDialog = mutableStateOf(false)
  val showInfoDialog = mutableStateOf(false)
  val imageData = mutableStateOf(PreferenceUtils.getString(preferences, "").toString())
  val setupComplete = mutableStateOf(preferences.getBoolean("", false))

  fun loadProfileImage(): Bitmap? {
    return if (PreferenceUtils.getString(preferences, "").toString().isNotEmpty()) {
      val bytes = Base64.decode(PreferenceUtils.getString(preferences, "").toString(), Base64.DEFAULT)
      BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } else {
      null
    }
  }

  fun setBiometricEnabled(enabled: Boolean) {
    biometricEnabled.value = enabled
    preferences.edit().putBoolean("pre_biometric", enabled).apply()
  }

  fun markSetupComplete() {
    setupComplete.value = true
    PreferenceUtils.putBoolean(preferences, true, "")
  }

  fun setLoading2(value: Boolean) {
    loading2.value = value
  }
}
