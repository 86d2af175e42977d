/*
 * Passes each String AuthxResult unchanged to the wrapped callback and returns nothing.
 */
package com.dravetro.authxsdkv2.sdk

import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

internal class ResultForwarder(
    private val callback: (AuthxResult<String>) -> Unit,
) : (AuthxResult<String>) -> Unit {
    override fun invoke(result: AuthxResult<String>) {
        callback(result)
    }
}
