/*
 * Supplies the activity's lazy BiometricViewModel by resolving it from Koin and keeping it in the
 * activity's ViewModelStore. The Koin scope comes from the owner: its own scope if it is a scope
 * component, its Koin root scope if it is a Koin component, or else the global root scope.
 * ViewModelProvider calls the factory only when the store has no model of this class yet.
 */
package com.dravetro.authxsdkv2.view.biometric

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.context.GlobalContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope
import unnamed.BiometricViewModel

class ViewModelFactoryInitializer(private val owner: ComponentActivity) : () -> BiometricViewModel {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): BiometricViewModel {
        val owner = this.owner
        val viewModelStore = owner.viewModelStore
        val defaultViewModelCreationExtras = owner.defaultViewModelCreationExtras
        val holder: Scope
        if (owner is AndroidScopeComponent) {
            holder = owner.scope
        } else if (owner is KoinScopeComponent) {
            holder = owner.scope
        } else if (owner is KoinComponent) {
            holder = owner.getKoin().scopeRegistry.rootScope
        } else {
            // With no scope on the owner and no started KoinApplication, this throws, so Koin must
            // be running before viewModel is first read.
            val scope = GlobalContext.getOrNull()
                ?: throw IllegalStateException("KoinApplication has not been started")
            holder = scope.scopeRegistry.rootScope
        }
        val kClass = BiometricViewModel::class
        val jClass = kClass.java
        // The initializer asks the chosen scope for BiometricViewModel with no qualifier or
        // parameters, and the result is stored under this class in the activity's store.
        return ViewModelProvider(
            viewModelStore,
            viewModelFactory { initializer { holder.get<BiometricViewModel>(kClass, null, null) } },
            defaultViewModelCreationExtras
        ).get(jClass)
    }
}
