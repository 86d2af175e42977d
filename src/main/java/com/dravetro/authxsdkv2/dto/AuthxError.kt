/*
 * Holds one error's exception flag, codes and messages; every field is optional and starts as
 * null.
 */
package com.dravetro.authxsdkv2.dto

class AuthxError (
     var isException: Boolean? = null,

     var errorCode: String? = null,

     var errorMessage: String? = null,

     var errorCodeUnique: String? = null,

     var errorMessageDescription: String? = null
)
