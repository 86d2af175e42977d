/*
 * Shows a front-camera preview with a button that saves a mirrored JPEG into a given folder, next
 * to helpers for getting the camera provider, Base64 PNG encoding and downsampled bitmap decoding.
 * CameraView keeps its capture, analysis and preview use cases across recompositions. A one-time
 * effect sets the frame analyzer, fetches the provider, rebinds all three use cases to the current
 * lifecycle and then attaches the preview surface. A tap sets the shared capturing flag, and the
 * capture callback clears it on the capture thread and reports either the saved path or the error.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.camera.core.CameraSelector
import androidx.compose.material.IconButton
import androidx.compose.foundation.layout.Box
import androidx.core.content.ContextCompat
import androidx.compose.foundation.background
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.syrovex.authenticator.R
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt

/**
 * Counts successful saves across every CameraView in the process; the code below only raises it,
 * on the capture thread.
 */
var captureCounter = 0
/**
 * Top-level Compose state, so all CameraViews share one flag: it is true from a tap until a save
 * callback fires, and a LoadingIndicator shows while it holds.
 */
private val isCapturing = mutableStateOf(false)
/**
 * The one thread each CameraView's analyzer gets its frames on, and the one thread capture
 * callbacks run on; both are kept for the process rather than made per view or per capture.
 */
private val analysisExecutor = Executors.newSingleThreadExecutor()
private val captureExecutor = Executors.newSingleThreadExecutor()

@Composable
internal fun CameraView(
    outputDirectory: File,
    onImageCaptured: (String) -> kotlin.Unit,
    onError: (ImageCaptureException) -> kotlin.Unit
) {
    var cameraProvider: ProcessCameraProvider? = null
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    val previewView = remember {
        PreviewView(context)
    }
    // remember keeps one ImageCapture while the view stays in composition, so the button always
    // captures through the same instance the effect bound.
    val imageCapture: ImageCapture = remember {
        ImageCapture
            .Builder()
            .setTargetResolution(Size(960, 1280))
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()
    }
    val imageAnalysis: ImageAnalysis = remember {
        ImageAnalysis
            .Builder()
            .setTargetResolution(Size(640, 360))
            .build()
    }
    val preview: Preview = remember {
        Preview
            .Builder()
            .setTargetResolution(Size(640, 360))
            .build()
    }
    val cameraSelector = remember {
        CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
            .build()
    }
    // Read during composition, so a write from either callback recomposes this view and shows or
    // hides the indicator.
    if (isCapturing.value) {
        LoadingIndicator()
    }
    // Keyed on Unit, this runs once when the view enters composition and not on recomposition.
    LaunchedEffect(Unit) {
        // Frames with no media image are closed straight away by the elvis branch; the others are
        // wrapped together with their rotation so detection sees them upright.
        imageAnalysis.setAnalyzer(
            analysisExecutor,
            ImageAnalysis.Analyzer { imageProxy ->
                imageProxy.image?.let { mediaImage ->
                    val inputImage =
                        InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
                    // The detector is configured inside each frame's callback, with
                    // classification, landmarks and tracking on and a minimum face size ratio of
                    // 0.4.
                    val detector = FaceDetection.getClient(
                        FaceDetectorOptions.Builder()
                            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                            .setMinFaceSize(0.4f)
                            .enableTracking()
                            .build(),
                    )
                    // The frame is closed once detection is done, so the camera hands on the next one.
                    detector.process(inputImage).addOnCompleteListener { imageProxy.close() }
                } ?: imageProxy.close()
            },
        )

        // Suspends until the provider future completes, and the effect carries on from here on
        // resume.
        cameraProvider = context.getCameraProvider()
        // Clears any use cases bound earlier, for example by a previous entry of this view, before
        // the three below are bound together.
        cameraProvider?.unbindAll()
        cameraProvider?.bindToLifecycle(
            lifecycleOwner, // current lifecycle owner
            cameraSelector, // either front or back facing
            imageCapture, // capture use case
            imageAnalysis, // image analyzer use case
            preview, // preview
        )
        // The surface is attached only after binding, and the PreviewView shows nothing until
        // then.
        preview.setSurfaceProvider(previewView.surfaceProvider)
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        AndroidView({ previewView }, modifier = Modifier.fillMaxSize())
        // Taps are not blocked while a capture runs, so each tap starts its own capture to a new
        // millisecond-stamped file, and the flag is cleared by whichever callback fires first.
        IconButton(
            onClick = {
                isCapturing.value = true

                // Create time stamped file name.
                val photoFile = File(
                    outputDirectory,
                    SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
                        .format(System.currentTimeMillis()) + ".jpg"
                )
                // Mirror the saved photo horizontally.
                val metadata = ImageCapture.Metadata().apply { isReversedHorizontal = true }
                val outputOptions = ImageCapture.OutputFileOptions
                    .Builder(photoFile)
                    .setMetadata(metadata)
                    .build()

                imageCapture.takePicture(
                    outputOptions,
                    captureExecutor,
                    object : ImageCapture.OnImageSavedCallback {
                        // Runs on captureExecutor, so the state write and the caller's onError
                        // both happen off the main thread.
                        override fun onError(exception: ImageCaptureException) {
                            isCapturing.value = false
                            onError(exception)
                        }

                        // Callers get the absolute path of the file built before the capture, not
                        // anything read from the output results.
                        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                            ++captureCounter
                            isCapturing.value = false
                            onImageCaptured(photoFile.absolutePath)
                        }
                    },
                )
            },
            modifier = Modifier.padding(bottom = 20.dp),
        ) {
            Text(
                text = stringResource(R.string.take_photo),
                color = Color.White,
                modifier = Modifier.background(PrimaryColor).padding(12.dp)
            )
        }
    }
}

/**
 * Encodes the bitmap as lossless PNG and then as Base64 with NO_WRAP, so the string has no line
 * breaks; the whole PNG is held in memory first.
 */
internal fun Bitmap.toBase64(): String {
    val outputStream = ByteArrayOutputStream()
    this.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    val byteArray = outputStream.toByteArray()
    return Base64.encodeToString(byteArray, Base64.NO_WRAP)
}

/**
 * Turns the provider future into a suspending call, with the listener running on the main executor
 * and resuming with future.get().
 */
internal suspend fun Context.getCameraProvider(): ProcessCameraProvider = suspendCoroutine { continuation ->
    ProcessCameraProvider.getInstance(this).also { future ->
        future.addListener({ continuation.resume(future.get()) }, ContextCompat.getMainExecutor(this))
    }
}

/**
 * Opens the uri twice through the content resolver, once to read bounds only and once to decode
 * with the sample size worked out in between; a null uri throws at the first open.
 */
fun decodeSampledBitmap(
    context: Context,
    uri: Uri?,
): Bitmap? {
    // Decode bounds only, to avoid loading large bitmaps into memory.
    var scale = 1
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    val inputStream = context.contentResolver.openInputStream(uri!!)
    BitmapFactory.decodeStream(inputStream, null, options)
    inputStream!!.close()

    // For example, a 4000 × 3000 image gives round(3000/1024)=3 and round(4000/1024)=4, so it
    // starts from 3; 12,000,000 / 9 ≈ 1,333,333 is already within 2,097,152, so the scale stays 3.
    // Images with neither side above 1024 keep scale 1.
    if (options.outHeight > 1024 || options.outWidth > 1024) {
        // Start from the smaller rounded ratio of a side to the maximum side size.
        scale = (options.outHeight / 1024f).roundToInt()
            .coerceAtMost((options.outWidth / 1024f).roundToInt())

        // Increase scale until total area <= maximum area.
        while ((options.outWidth * options.outHeight).toFloat() / (scale * scale) > 2048f * 1024f) scale++
    }

    // Finally, decode the image again with the computed sample size.
    options.apply {
        inSampleSize = scale
        inJustDecodeBounds = false
    }
    // use closes the second stream, and the result is null if the stream can't be decoded.
    return context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
}
