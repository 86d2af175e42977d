package com.dravetro.authxsdkv2.utile.ext

import com.google.gson.Gson

/**
 * Gson JSON of this object, with its @SerializedName keys; null fields are left out.
 */
fun Any.toJsonString(): String {
    return Gson().toJson(this)
}

@JvmName("toJsonStringOf")
fun toJsonString(src: Any): String {
    return src.toJsonString()
}
