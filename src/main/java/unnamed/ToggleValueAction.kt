/*
 * When invoked, passes the negation of value to onChange.
 */
package unnamed

class ToggleValueAction(
    val onChange: (Boolean) -> kotlin.Unit,
    val value: Boolean
) : () -> kotlin.Unit {
    override fun invoke() = onChange(!value)
}
