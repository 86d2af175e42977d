package com.syrovex.authenticator.ui.composables.main

import unnamed.H1

class ResultHolder(private val result: H1): Function0<Unit> {
    override fun invoke() {
        // Reads the class of result and discards it; invoking this changes no state.
        result::class.java
    }

}
