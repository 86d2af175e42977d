/*
 * No-argument callback that does nothing; passed as the error dialog's dismissAction.
 */
package unnamed

object ErrorDialogDismiss: Function0<kotlin.Unit> {
    override fun invoke() = kotlin.Unit
}
