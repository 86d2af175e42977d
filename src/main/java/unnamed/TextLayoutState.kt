package unnamed

import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputSession

/** Stand-in for Compose foundation's internal text field state: only what TextFieldKeyHandler reads. */
abstract class TextLayoutState {
    abstract val inputSession: TextInputSession?
    abstract val onValueChange: (TextFieldValue) -> kotlin.Unit
    abstract val textDelegate: EditProcessor
}
