/*
 * No-argument callback that does nothing; passed as the success dialog's dismissAction.
 */
package unnamed

object SuccessDialogDismiss: Function0<kotlin.Unit> {
    override fun invoke() = kotlin.Unit
}
