package unnamed

object ThemeColorsDefault : VK(0), PB<vk> {

    override fun invoke(): vk {
        // Mask 4095 is 0xFFF, which sets every checked bit, so all five zero arguments are
        // replaced.
        return ThemeColors.createColors(0L, 0L, 0L, 0L, 0L, 4095)
    }
}
