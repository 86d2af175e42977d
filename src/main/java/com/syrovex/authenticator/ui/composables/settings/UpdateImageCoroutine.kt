/*
 * Sends a Base64 image through the SDK singleton, stores the returned LiveData on the view model
 * and observes it forever with an UpdateImageResultHandler.
 */
package com.syrovex.authenticator.ui.composables.settings

import com.dravetro.authxsdkv2.sdk.AuthxSDK

suspend fun updateImage(viewModel: SettingsViewModel, imageBase64: String) {
  val instance = AuthxSDK.getInstance()
  viewModel.imageUpdateResult = instance.updateImage(imageBase64)
  viewModel.imageUpdateResult?.let {
    val handler = UpdateImageResultHandler(viewModel)
    it.observeForever(FunctionDelegateObserver(handler))
  }
}
