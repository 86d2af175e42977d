/*
 * Holds one Item for each security level, read from the keys STRONGBOX, TRUSTED_ENVIRONMENT and
 * SOFTWARE.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.response

import com.google.gson.annotations.SerializedName

class SecurityLevel constructor(
    @SerializedName("STRONGBOX")
    var itemSE: Item,
    @SerializedName("TRUSTED_ENVIRONMENT")
    var itemTE: Item,
    @SerializedName("SOFTWARE")
    var itemST: Item,
)
