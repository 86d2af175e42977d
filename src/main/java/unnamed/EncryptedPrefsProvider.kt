package unnamed

import android.content.Context

object EncryptedPrefsProvider : VK(2), fC<V50, bX, Any> {

    override fun invoke(scope: V50, parameters: bX): Any {
        val context: Context = Dq.c(scope)
        val masterKey = wP.a(wP.a)

        // Uses AES256_SIV and AES256_GCM under masterKey for the store named authx_device_sp.
        return ew.a(
            "authx_device_sp",
            masterKey,
            context,
            ew.d.AES256_SIV,
            ew.e.AES256_GCM
        )
    }
}
