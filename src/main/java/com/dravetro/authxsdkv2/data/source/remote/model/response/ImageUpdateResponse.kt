/*
 * Holds the image string that Gson reads from the image key of a reply.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

class ImageUpdateResponse(
    @SerializedName("image")
    var image: String
)
