package com.pridanex.directmode.domain.network.auth.model.response

import com.google.gson.annotations.SerializedName

/**
 * The provisioning reply as it comes over the wire: the encrypted JSON of a [DMAuthResponse].
 */
class DMAuthEncryptResponse {
    @SerializedName("data")
    var data: String? = null
}
