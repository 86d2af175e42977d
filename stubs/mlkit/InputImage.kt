// Stand-in for ML Kit's InputImage (see FaceDetection.kt): the frame's brightness plane, read from
// a camera image's first (Y) plane.
package com.google.mlkit.vision.common

import android.media.Image

class InputImage private constructor(val width: Int, val height: Int, private val luma: (Int, Int) -> Int) {

    fun luma(x: Int, y: Int) = luma.invoke(x, y)

    companion object {
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            val plane = image.planes[0]
            val buffer = plane.buffer
            return InputImage(image.width, image.height) { x, y ->
                buffer.get(y * plane.rowStride + x * plane.pixelStride).toInt() and 0xFF
            }
        }
    }
}
