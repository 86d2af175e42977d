package unnamed

import com.dravetro.authxsdkv2.data.source.remote.model.fcm.ExtraTags

/**
 * A request for the stored pre-authentication; the callback gets its tags and whether it is still valid.
 */
class PreAuthRequest internal constructor(internal val callback: (ExtraTags?, Boolean) -> kotlin.Unit)
