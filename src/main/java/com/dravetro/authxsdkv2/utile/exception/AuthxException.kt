/*
 * Exception whose message is the detail when one is given, otherwise the message, or an AuthxError
 * serialized to JSON with Gson.
 */
package com.dravetro.authxsdkv2.utile.exception

import com.dravetro.authxsdkv2.dto.AuthxError
import com.google.gson.Gson

class AuthxException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, detail: String) : super(detail)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(message: String, detail: String, cause: Throwable) : super(detail, cause)
    constructor(errorObject: AuthxError) : super(Gson().toJson(errorObject))
    constructor(errorObject: AuthxError, cause: Throwable) : super(Gson().toJson(errorObject), cause)
}
