package com.syrovex.authenticator.ui.composables.main

import android.widget.Toast
import unnamed.H1

class AuthResultHandler(private val activity: MainActivity): (H1) -> Unit {
    override fun invoke(result: H1) {
        val errorMessage = result.b?.getStringExtra("AUTHX_RESULT")
        // 28 opens the result dialog. Any other code, 20 included, toasts the AUTHX_RESULT extra,
        // which is null when result.b or that extra is absent.
        when (result.a) {
            20 -> {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
            }

            28 -> {
                activity.viewModel.showResultDialog.value = true
            }

            else -> {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }
}
