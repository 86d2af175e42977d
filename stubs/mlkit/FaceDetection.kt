// Stand-in for ML Kit face detection (com.google.mlkit, which no registry here serves), with the
// members the camera screen calls. It finds a face by a plain rule of its own: the frame's centre
// region, as large as the minimum face size, must stand out in brightness from the frame's border,
// as a lit face before a background does. It is compiled with the app, since the app's code calls it.
package com.google.mlkit.vision.face

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import kotlin.math.abs

class Face(val boundingBox: Rect)

class FaceDetectorOptions private constructor(val minFaceSize: Float) {
    class Builder {
        private var minFaceSize = 0.1f
        fun setClassificationMode(mode: Int) = this
        fun setLandmarkMode(mode: Int) = this
        fun setMinFaceSize(size: Float) = apply { minFaceSize = size }
        fun enableTracking() = this
        fun build() = FaceDetectorOptions(minFaceSize)
    }

    companion object {
        const val CLASSIFICATION_MODE_ALL = 2
        const val LANDMARK_MODE_ALL = 2
    }
}

class FaceDetector internal constructor(private val options: FaceDetectorOptions) {

    fun process(image: InputImage): Task<List<Face>> = Tasks.forResult(detect(image))

    internal fun detect(image: InputImage): List<Face> {
        val width = image.width
        val height = image.height
        val side = (minOf(width, height) * options.minFaceSize).toInt().coerceAtLeast(1)
        val face = Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2)
        var inside = 0L
        var insideCount = 0
        var border = 0L
        var borderCount = 0
        for (y in 0 until height) for (x in 0 until width) {
            if (face.contains(x, y)) {
                inside += image.luma(x, y); insideCount++
            } else if (x < width / 8 || x >= width - width / 8 || y < height / 8 || y >= height - height / 8) {
                border += image.luma(x, y); borderCount++
            }
        }
        if (insideCount == 0 || borderCount == 0) return emptyList()
        return if (abs(inside / insideCount - border / borderCount) >= CONTRAST) listOf(Face(face)) else emptyList()
    }

    private companion object {
        const val CONTRAST = 40
    }
}

object FaceDetection {
    fun getClient(options: FaceDetectorOptions) = FaceDetector(options)
}
