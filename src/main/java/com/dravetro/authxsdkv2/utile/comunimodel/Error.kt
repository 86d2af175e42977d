/*
 * Holds an optional error text and an untyped error object, both nullable.
 */
package com.dravetro.authxsdkv2.utile.comunimodel

class Error(
    val error: String? = null,
    val errorObject: Any? = null
)
