package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.syrovex.authenticator.R
import kotlin.Unit

/**
 * Kind of a dialog; header is the title shown when the dialog has none of its own.
 */
enum class DialogType(val header: Int) {
    SUCCESS(R.string.success),
    ERROR(R.string.error_txt),
    INFORMATION(R.string.information_txt),
    WARNING(R.string.warning_txt)
}

/**
 * Content of a dialog. onDismiss receives true when the dialog is dismissed by back press or an
 * outside tap; isEditable lets the dialog be dismissed that way.
 */
data class DialogData(
    val title: String,
    val message: String,
    val onDismiss: (Boolean) -> Unit,
    val type: DialogType,
    val isEditable: Boolean,
    val positiveText: String = "",
    val negativeText: String = ""
)

typealias PopupContent = DialogData
typealias PopupType = DialogType

object AlertDialogHost {

    @Composable
    operator fun invoke(dialogData: DialogData, onOkClickHandler: () -> Unit, onNegativeButtonClick: () -> Unit) {
        MessageDialog(dialogData, onOkClickHandler, onNegativeButtonClick)
    }

    /**
     * The positive button runs confirmAction. The negative button, shown only with a negative
     * text, and a dismiss run dismissAction.
     */
    @Composable
    fun MessageDialog(dialogData: DialogData, confirmAction: () -> Unit, dismissAction: () -> Unit) {
        AlertDialog(
            onDismissRequest = {
                dialogData.onDismiss(true)
                dismissAction()
            },
            title = {
                Text(text = dialogData.title.ifEmpty { stringResource(dialogData.type.header) })
            },
            text = { Text(text = dialogData.message) },
            confirmButton = {
                TextButton(onClick = confirmAction) { Text(text = dialogData.positiveText) }
            },
            dismissButton = if (dialogData.negativeText.isNotEmpty()) {
                { TextButton(onClick = dismissAction) { Text(text = dialogData.negativeText) } }
            } else null,
            properties = DialogProperties(
                dismissOnBackPress = dialogData.isEditable,
                dismissOnClickOutside = dialogData.isEditable
            )
        )
    }

    @Composable
    fun LoadingDialog() {
        LoadingIndicator()
    }
}

@Composable
fun MessagePopup(content: PopupContent, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialogHost.MessageDialog(content, onConfirm, onDismiss)
}

/**
 * Offers the camera and the gallery as image sources; a dismiss runs onDismiss.
 */
@Composable
fun OptionsPopup(content: PopupContent, onDismiss: () -> Unit, onCamera: () -> Unit, onGallery: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = content.title) },
        text = { Text(text = content.message) },
        buttons = {
            Column {
                TextButton(onClick = onCamera) { Text(text = "Camera") }
                TextButton(onClick = onGallery) { Text(text = "Gallery") }
            }
        },
        properties = DialogProperties(
            dismissOnBackPress = content.isEditable,
            dismissOnClickOutside = content.isEditable
        )
    )
}

/**
 * A progress indicator in a dialog that cannot be dismissed, so the screen below takes no input
 * while it shows.
 */
@Composable
fun LoadingIndicator() {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        CircularProgressIndicator(color = ProgressColor)
    }
}

@Composable
fun BlockUI() {
    LoadingIndicator()
}

/**
 * The back arrow at the top of a screen.
 */
@Composable
fun ClickableButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
