package unnamed

/**
 * Dismissing the success dialog does nothing and leaves showSuccess unchanged.
 */
object SuccessDialogDismiss: Function0<Unit> {
    override fun invoke() = Unit
}
