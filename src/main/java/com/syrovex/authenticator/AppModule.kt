/*
 * Registers the app's view models in Koin as factories, so each lookup builds a new instance and
 * resolves its SharedPreferences with get(). koinFactory bridges Koin into the AndroidX ViewModel
 * machinery: a screen passes koinFactory<T>() to viewModel(...) or viewModels { }, and the
 * provider calls the initializer only when the owner's store holds no T yet. One Koin-built
 * instance therefore lives as long as that store. A view model must be declared here before any
 * screen asks koinFactory for it, because the initializer resolves T from the global Koin
 * container.
 */
package com.syrovex.authenticator

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.syrovex.authenticator.ui.composables.about.AboutViewModel
import com.syrovex.authenticator.ui.composables.activation_wizards.authentication_description.AuthOptionViewModel
import com.syrovex.authenticator.ui.composables.home.HomeViewModel
import com.syrovex.authenticator.ui.composables.main.MainViewModel
import com.syrovex.authenticator.ui.composables.forgot_password.ForgotPWViewModel
import com.syrovex.authenticator.ui.composables.onboarding.changepassword.ChangePasswordViewModel
import com.syrovex.authenticator.ui.composables.onboarding.login.LoginViewModel
import com.syrovex.authenticator.ui.composables.onboarding.mobileverification.MobileVerificationViewModel
import com.syrovex.authenticator.ui.composables.onboarding.terms.TermsViewModel
import com.syrovex.authenticator.ui.composables.onboarding.userverification.UserVerificationViewModel
import com.syrovex.authenticator.ui.composables.settings.SettingsViewModel
import org.koin.core.context.GlobalContext
import org.koin.dsl.module

/**
 * The app's view models; each takes the SDK's default preferences.
 */
val AppModule = module {
    // factory rather than single, so Koin hands out a fresh object on each request and the
    // ViewModelStore fed by koinFactory decides how long it lives.
    factory { MainViewModel(get()) }
    factory { LoginViewModel(get()) }
    factory { TermsViewModel(get()) }
    factory { MobileVerificationViewModel(get()) }
    factory { UserVerificationViewModel(get()) }
    factory { ChangePasswordViewModel(get()) }
    factory { ForgotPWViewModel(get()) }
    factory { HomeViewModel(get()) }
    factory { SettingsViewModel(get()) }
    // AboutViewModel is built with no arguments, so no preferences are resolved for it.
    factory { AboutViewModel() }
    factory { AuthOptionViewModel(get()) }
}

/**
 * A factory that takes the view model from Koin; the owner's ViewModelStore keeps it.
 */
inline fun <reified T : ViewModel> koinFactory(): ViewModelProvider.Factory =
    viewModelFactory { initializer { GlobalContext.get().get<T>() } }
