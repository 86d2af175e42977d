package com.syrovex.authenticator.ui.composables.main

import android.widget.Toast
import androidx.activity.result.ActivityResult

class AuthResultHandler(private val activity: MainActivity): (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        val errorMessage = result.data?.getStringExtra("AUTHX_RESULT")
        // 28 opens the result dialog. Any other code, 20 included, toasts the AUTHX_RESULT extra,
        // which is null when result.data or that extra is absent.
        when (result.resultCode) {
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
