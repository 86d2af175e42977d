package unnamed

import com.dravetro.authxsdkv2.utile.CommonUtils

/** Serial of a request: a fresh id for each call. */
class AppGuid {
    fun guid(): String = CommonUtils.getUUID()

    companion object {
        @JvmField
        var instance: AppGuid? = null
    }
}
