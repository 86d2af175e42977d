/*
 * Inserts an AnnotatedString into a text field when the field is both enabled and editable, and
 * reports whether the text was accepted.
 */
package unnamed

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.TextFieldValue

class TextFieldKeyHandler(
    val enabled: Boolean,
    val editable: Boolean,
    val textLayoutState: TextLayoutState,
    val clipboardManager: ClipboardManager,
    val annotatedText: TextFieldValue
) : (AnnotatedString) -> Boolean {

    /**
     * Returns false with no change when the field is disabled or read-only; otherwise the
     * insertion always reports true.
     */
    override fun invoke(event: AnnotatedString): Boolean {
        if (enabled && editable) {
            val session = textLayoutState.inputSession
            val onValueChange = textLayoutState.onValueChange
            // With an active input session the edit goes through commands so the input method sees
            // the new state. Composition is finished first, then the text is committed with the
            // cursor right after it.
            if (session != null) {
                val newValue = textLayoutState.textDelegate.apply(
                    listOf(FinishComposingTextCommand(), CommitTextCommand(event, 1))
                )
                session.updateState(null, newValue)
                onValueChange(newValue)
            } else {
                // Without a session the selection is replaced directly: selection (2, 5) on
                // "abcdefg" with "XY" gives "abXYfg" and a cursor at 4.
                val selectionStart = annotatedText.selection.start
                val selectionEnd = annotatedText.selection.end
                val newText = annotatedText.text.replaceRange(
                    selectionStart,
                    selectionEnd,
                    event
                )
                val newCursor = selectionStart + event.text.length

                onValueChange(
                    TextFieldValue(
                        text = newText,
                        selection = TextRange(newCursor, newCursor)
                    )
                )
            }
            return true
        } else {
            return false
        }
    }
}
