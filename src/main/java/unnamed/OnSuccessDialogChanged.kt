/*
 * One-argument callback that ignores its Boolean and does nothing; used as the success dialog's
 * onDismiss.
 */
package unnamed

object OnSuccessDialogChanged: Function1<Boolean, kotlin.Unit> {
    override fun invoke(p1: Boolean) = kotlin.Unit
}
