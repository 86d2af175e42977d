package unnamed

object EncryptedPrefsFactory : VK(2), fC {
    override fun invoke(scope: Any?, parameters: Any?): Any? {
        val androidContext = Dq.c(scope as V50)
        val alias = wP.a(wP.a)

        // Preferences named "authx_sp" are opened under alias with the AES256_SIV and AES256_GCM
        // schemes.
        return ew.a(
            "authx_sp",
            alias,
            androidContext,
            ew.d.AES256_SIV,
            ew.e.AES256_GCM
        )
    }
}
