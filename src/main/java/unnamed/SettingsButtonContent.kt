package unnamed

import com.syrovex.authenticator.R

object SettingsButtonContent : VK(3), gC<K40, Yl, Int, Li0> {

    override fun invoke(
        scope: K40,
        composer: Yl,
        changed: Int
    ): Li0 {
        // Skips the text when nothing changed and the composer allows skipping
        if ((changed and 0x51) == 16 && composer.z()) {
            composer.e()
        } else {
            // Shows R.string.settings sized by XO.b(composer, 14); the remaining arguments are
            // passed exactly as written here.
            Ef0.b(
                UV.m(composer, R.string.settings), null, 0L, XO.b(composer, 14), null, null, null, 0L, null,
                null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131062
            )
        }
        return Li0.a
    }
}
