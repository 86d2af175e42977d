// Stand-in for the device camera under Robolectric, which has none, so CameraX binds no use case:
// shadows of CameraX's ImageCapture and ImageAnalysis. A capture writes the photo a test put in
// Camera.photo to the file the app asked for and reports it saved on the app's executor, as
// CameraX does; the analyzer the app sets is kept, and Camera.analyze hands it a frame (its
// brightness as the Y plane of a camera image), as CameraX does with each preview frame, and as
// CameraX hands on no further frame while the analyzer has not closed the last; binding the use
// cases to the lifecycle binds nothing.
// Use @Config(shadows = [Camera.Capture::class, Camera.Analysis::class, Camera.Provider::class]).
package stubs

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.Image
import android.net.Uri
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

object Camera {

    /** What the lens sees: saved by a capture, and the frame analyze hands on. */
    var photo: Bitmap? = null
    var analyzer: ImageAnalysis.Analyzer? = null
    /** A frame the analyzer was handed and has not closed. */
    private var frameOpen = false

    @Implements(ImageCapture::class)
    class Capture {
        @Implementation
        protected fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) {
            val file = options.file!!
            file.outputStream().use { photo!!.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            executor.execute { callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file))) }
        }
    }

    @Implements(ImageAnalysis::class)
    class Analysis {
        @Implementation
        protected fun setAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) {
            Camera.analyzer = analyzer
        }
    }

    /** Binds nothing: there is no camera device for CameraX to open. */
    @Implements(ProcessCameraProvider::class)
    class Provider {
        @Implementation
        protected fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?): androidx.camera.core.Camera? = null
    }

    /**
     * Hands the photo to the app's analyzer as a YUV camera frame, on the calling thread; false,
     * handing nothing, while the analyzer has not closed the last frame.
     */
    fun analyze(): Boolean {
        if (frameOpen) return false
        val frame = photo!!
        val luma = ByteBuffer.allocate(frame.width * frame.height)
        for (y in 0 until frame.height) for (x in 0 until frame.width) {
            val c = frame.getPixel(x, y)
            luma.put((0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)).toInt().toByte())
        }
        val plane = object : Image.Plane() {
            override fun getRowStride() = frame.width
            override fun getPixelStride() = 1
            override fun getBuffer() = luma
        }
        val image = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = frame.width
            override fun getHeight() = frame.height
            override fun getTimestamp() = System.nanoTime()
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = arrayOf(plane)
            override fun close() {}
        }
        val info = Proxy.newProxyInstance(ImageInfo::class.java.classLoader, arrayOf(ImageInfo::class.java)) { _, method, _ ->
            if (method.name == "getRotationDegrees") 0 else null
        }
        val proxy = Proxy.newProxyInstance(ImageProxy::class.java.classLoader, arrayOf(ImageProxy::class.java)) { _, method, _ ->
            when (method.name) {
                "getImage" -> image
                "getImageInfo" -> info
                "getWidth" -> frame.width
                "getHeight" -> frame.height
                "getFormat" -> ImageFormat.YUV_420_888
                "close" -> { frameOpen = false; null }
                else -> null
            }
        } as ImageProxy
        frameOpen = true
        analyzer!!.analyze(proxy)
        return true
    }
}
