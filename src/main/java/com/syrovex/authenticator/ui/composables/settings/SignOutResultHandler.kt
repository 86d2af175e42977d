/*
 * Handles each sign-out result the SDK's LiveData emits, and updates the settings view model's
 * state and preferences to match.
 */
package com.syrovex.authenticator.ui.composables.settings

import com.dravetro.authxsdkv2.dto.enums.StatusEnum
import com.dravetro.authxsdkv2.dto.result.SignOutResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import unnamed.PreferenceStore

class SignOutResultHandler(val model: SettingsViewModel) : (AuthxResult<SignOutResult>) -> Unit {

  override fun invoke(result: AuthxResult<SignOutResult>) {
    when (result.status) {
      AuthxResult.Status.SUCCESS -> {
        // Loading ends on any SUCCESS result, even when the response body reports Error or another
        // status.
        model.setLoading(false)
        val response = result.data?.status
        when (response) {
          StatusEnum.Success -> {
            // The clear runs first so that it does not also wipe the flag written next.
            model.preferences.edit().clear().apply()
            PreferenceStore.putBoolean(
              model.preferences,
              true,
              "aG5iX2lzX3NpZ25lZG91dA=="
            )
            // Set only after preferences are cleared; a body status of Error shows the error
            // dialog without clearing anything.
            model.signedOut.value = true
          }

          StatusEnum.Error -> {
            model.setErrorVisible(true)
          }

          else -> {
            // No action needed
          }
        }
      }

      AuthxResult.Status.ERROR -> {
        model.setLoading(false)
        model.setErrorVisible(true)
        val errorBody = result.error
        model.setErrorMessage(errorBody?.errorMessage.toString())
        // Falls back to an empty string when the result has no error or no code.
        model.errorCode.value = result.error?.errorCode ?: ""
      }

      else -> {
        // No action needed
      }
    }
  }
}
