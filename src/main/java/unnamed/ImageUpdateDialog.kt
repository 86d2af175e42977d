package unnamed

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.io.File

/**
 * Full-screen camera capture for the profile image: the photo saved in outputDirectory is handed
 * to onImageUpdated as Base64; a failed capture, an undecodable photo or a back press run onCancel.
 */
@Composable
fun ImageUpdateDialog(outputDirectory: File, onImageUpdated: (String) -> kotlin.Unit, onCancel: () -> kotlin.Unit) {
    val context = LocalContext.current
    Dialog(onDismissRequest = onCancel, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        CameraView(
            outputDirectory,
            { path ->
                val image = decodeSampledBitmap(context, Uri.fromFile(File(path)))?.toBase64()
                if (image != null) onImageUpdated(image) else onCancel()
            },
            { onCancel() }
        )
    }
}
