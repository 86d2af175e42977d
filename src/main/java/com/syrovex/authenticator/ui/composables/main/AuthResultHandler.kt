package com.syrovex.authenticator.ui.composables.main

import android.widget.Toast
import androidx.activity.result.ActivityResult
import com.dravetro.authxsdkv2.data.source.remote.config.AuthXStatusCodes

class AuthResultHandler(private val activity: MainActivity): (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        val errorMessage = result.data?.getStringExtra("AUTHX_RESULT")
        // USER_UNAUTHORIZED opens the result dialog. Any other code, SUCCESS included, toasts the AUTHX_RESULT extra,
        // which is null when result.data or that extra is absent.
        when (result.resultCode) {
            AuthXStatusCodes.SUCCESS -> {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
            }

            AuthXStatusCodes.USER_UNAUTHORIZED -> {
                activity.viewModel.showResultDialog.value = true
            }

            else -> {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }
}
