/*
 * Backs the settings screen with Compose state flags and a few actions that read or write
 * preferences. Sign-out and image upload go through top-level suspend functions. Those functions
 * store the SDK's LiveData in signOutResult or imageUpdateResult and observe it. Their result
 * handlers then set the flags here and write preferences. The biometric and from-settings setters
 * update the state first, then save the same value under the key its starting value came from.
 */
package com.syrovex.authenticator.ui.composables.settings

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import com.dravetro.authxsdkv2.data.source.remote.model.response.ImageUpdateResponse
import com.dravetro.authxsdkv2.dto.dUserData
import com.dravetro.authxsdkv2.dto.result.SignOutResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.google.gson.Gson
import com.syrovex.authenticator.ui.composables.base.BaseViewModel
import unnamed.PreferenceStore

class SettingsViewModel(val preferences: SharedPreferences) : BaseViewModel() {

  /**
   * Stays null until signOut runs, and each call replaces it.
   */
  var signOutResult: LiveData<AuthxResult<SignOutResult>>? = null
  var imageUpdateResult: LiveData<AuthxResult<ImageUpdateResponse>>? = null

  val signedOut = mutableStateOf(false)
  val showSignOutDialog = mutableStateOf(false)
  val biometricActivated = mutableStateOf(preferences.getBoolean("pre_biometric", false))
  val showBiometricResultDialog = mutableStateOf(false)
  val showImageSourceDialog = mutableStateOf(false)
  val loading2 = mutableStateOf(false)
  val imageUpdated = mutableStateOf(false)
  val openCamera = mutableStateOf(false)
  val openGallery = mutableStateOf(false)
  val showPermissionDialog = mutableStateOf(false)
  val showDeleteDialog = mutableStateOf(false)
  val showInfoDialog = mutableStateOf(false)
  /**
   * Holds the stored user's first name, or an empty string when no user JSON is stored or the user
   * has no first name.
   */
  val userName = mutableStateOf(Gson().fromJson(preferences.getString("user", null), dUserData::class.java)?.firstName.orEmpty())
  val fromSettings = mutableStateOf(preferences.getBoolean("aG5iX2lzZnJvbXNldHRpbmdz", false))
  val showEnrollErrorDialog = mutableStateOf(false)
  val navigateToAbout = mutableStateOf(false)
  val settingsState = mutableStateOf(false)

  /**
   * Calls the top-level signOut function, not this method, because the parameter lists differ.
   */
  suspend fun signOut() = signOut(this)

  suspend fun updateImage(imageBase64: String) = updateImage(this, imageBase64)

  /**
   * Returns null when the string from PreferenceStore is empty. Otherwise it Base64-decodes the
   * string and passes the bytes to BitmapFactory, which also returns null for data it cannot
   * decode.
   */
  fun loadProfileImage(): Bitmap? {
    return if (PreferenceStore.getString(preferences, "aG5iX3VzZXJfaW1hZ2U=").toString().isNotEmpty()) {
      val bytes = Base64.decode(PreferenceStore.getString(preferences, "aG5iX3VzZXJfaW1hZ2U=").toString(), Base64.DEFAULT)
      BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } else {
      null
    }
  }

  fun setBiometricEnabled(enabled: Boolean) {
    biometricActivated.value = enabled
    // apply() writes in the background, so the state changes at once while the disk write may
    // finish later.
    preferences.edit().putBoolean("pre_biometric", enabled).apply()
  }

  fun markFromSettings() {
    fromSettings.value = true
    PreferenceStore.putBoolean(preferences, true, "aG5iX2lzZnJvbXNldHRpbmdz")
  }

  /**
   * Separate from the base class setLoading; UpdateImageResultHandler clears loading2 only when
   * the upload response carries an image.
   */
  fun setLoading2(value: Boolean) {
    loading2.value = value
  }
}
