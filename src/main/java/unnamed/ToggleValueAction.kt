package unnamed

class ToggleValueAction(
    val onChange: (Boolean) -> Unit,
    val value: Boolean
) : () -> Unit {
    /**
     * Always reports the opposite of the captured value, which itself never changes.
     */
    override fun invoke() = onChange(!value)
}
