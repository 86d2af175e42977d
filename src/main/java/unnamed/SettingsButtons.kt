package unnamed

object SettingsButtons {

    /**
     * Holds SettingsButtonContent as its body, created once with this object.
     */
    val SettingsButton: ul = ul(-306905552, false, SettingsButtonContent)
}
