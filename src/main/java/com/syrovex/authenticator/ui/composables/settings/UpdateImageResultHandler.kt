/*
 * Handles each image-upload result. On success with an image, it stores the returned string under
 * the key loadProfileImage reads and sets imageUpdated. On error, it shows the message and code.
 */
package com.syrovex.authenticator.ui.composables.settings

import com.dravetro.authxsdkv2.data.source.remote.model.response.ImageUpdateResponse
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import unnamed.PreferenceStore

class UpdateImageResultHandler(val model: SettingsViewModel) :
  (AuthxResult<ImageUpdateResponse>) -> Unit {

  override fun invoke(result: AuthxResult<ImageUpdateResponse>) {
    when (result.status) {
      AuthxResult.Status.SUCCESS -> {
        // If the response has no image, loading2 and imageUpdated stay unchanged, and only the
        // base loading state is cleared.
        result.data?.image?.let { image ->
          PreferenceStore.putString(model.preferences, image, "aG5iX3VzZXJfaW1hZ2U=")
          model.setLoading2(false)
          model.imageUpdated.value = true
        }
        model.setLoading(false)
      }

      AuthxResult.Status.ERROR -> {
        model.setLoading(false)
        model.setErrorVisible(true)
        val errorBody = result.error
        model.setErrorMessage(errorBody?.errorMessage.toString())
        model.errorCode.value = result.error?.errorCode ?: ""
      }

      else -> {
        // No action needed
      }
    }
  }
}
