/*
 * Holds an error id and text, and with no SerializedName the JSON keys must match the field names
 * exactly.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

class ErrorResponse(
    var ErrorID: String,
    var Error: String
) {
}
