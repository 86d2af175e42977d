/*
 * Routes an AuthxResult by status: SUCCESS calls onSuccess, while ERROR and every other status
 * call onError with a message.
 */
package com.dravetro.authxsdkv2.sdk

import com.dravetro.authxsdkv2.dto.AuthxError
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

internal class CertCheckSuccessCallback(
    private val onSuccess: () -> Unit,
    private val onError: (String) -> Unit,
) : (AuthxResult<*>) -> Unit {
    override fun invoke(result: AuthxResult<*>) {
        when (result.status) {
            AuthxResult.Status.SUCCESS -> onSuccess()
            AuthxResult.Status.ERROR -> {
                val error: AuthxError? = result.error
                // A null error yields the text "null", since toString on a null receiver returns
                // that string.
                onError(error?.errorMessage.toString())
            }
            else -> onError("Issue on CCC")
        }
    }
}
