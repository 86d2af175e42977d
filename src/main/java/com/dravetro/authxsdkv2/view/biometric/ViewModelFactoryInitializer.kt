package com.dravetro.authxsdkv2.view.biometric

import androidx.lifecycle.ViewModelProvider
import unnamed.AK
import unnamed.BiometricViewModel
import unnamed.C3
import unnamed.CK
import unnamed.DK
import unnamed.M5
import unnamed.V50
import unnamed.X50
import unnamed.fl

class ViewModelFactoryInitializer(private val owner: fl) : () -> BiometricViewModel {
    override fun invoke(): BiometricViewModel {
        val owner = this.owner
        val viewModelStore = owner.viewModelStore
        val defaultViewModelCreationExtras = owner.defaultViewModelCreationExtras
        val holder: V50
        // The checks run in order and the first matching owner type supplies the holder.
        if (owner is M5) {
            holder = owner.a()
        } else if (owner is CK) {
            holder = owner.a()
        } else if (owner is AK) {
            holder = (owner.b().b as X50).c as V50
        } else {
            // Falls back to the global scope and fails fast if it was never started.
            val scope = C3.O
                ?: throw IllegalStateException("KoinApplication has not been started")
            holder = (scope.b as X50).c as V50
        }
        val kClass = BiometricViewModel::class
        val jClass = kClass.java
        // The provider returns any instance already in the owner's store, so the activity
        // recreated after a configuration change reuses it.
        return ViewModelProvider(
            viewModelStore,
            DK(kClass, holder, null, null),
            defaultViewModelCreationExtras
        ).get(jClass)
    }
}
