package com.syrovex.authenticator

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.syrovex.authenticator.ui.composables.main.MainViewModel
import com.syrovex.authenticator.ui.composables.onboarding.login.LoginViewModel
import org.koin.core.context.GlobalContext
import org.koin.dsl.module

/**
 * The app's view models; each takes the SDK's default preferences.
 */
val AppModule = module {
    factory { MainViewModel(get()) }
    factory { LoginViewModel(get()) }
}

/**
 * A factory that takes the view model from Koin; the owner's ViewModelStore keeps it.
 */
inline fun <reified T : ViewModel> koinFactory(): ViewModelProvider.Factory =
    viewModelFactory { initializer { GlobalContext.get().get<T>() } }
