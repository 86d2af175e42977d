/*
 * Starts sign-out on the SDK singleton, stores the returned LiveData on the view model and
 * observes it forever with a SignOutResultHandler.
 */
package com.syrovex.authenticator.ui.composables.settings

import com.dravetro.authxsdkv2.sdk.AuthxSDK

suspend fun signOut(viewModel: SettingsViewModel) {
  val instance = AuthxSDK.getInstance()
  viewModel.signOutResult = instance.signOut()
  viewModel.signOutResult?.let {
    val handler = SignOutResultHandler(viewModel)
    it.observeForever(FunctionDelegateObserver(handler))
  }
}
