/*
 * Image update body that pairs the device with an image string.
 */
package com.dravetro.authxsdkv2.domain.model.request

import com.dravetro.authxsdkv2.domain.model.other.Device
import com.google.gson.annotations.SerializedName

class ImageUpdateRequest(imageBase64String: String, device: Device) : CommonRequest(device) {

    /**
     * Serialized as Image; the constructor argument initialises this mutable property.
     */
    @SerializedName("Image")
    var imageBase64String: String = imageBase64String
}
