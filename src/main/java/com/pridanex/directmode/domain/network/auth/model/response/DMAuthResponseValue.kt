/*
 * Holds a status reply read by Gson: the integer from lowercase "status" and the text from
 * "Message"; a missing status stays 0.
 */
package com.pridanex.directmode.domain.network.auth.model.response

import com.google.gson.annotations.SerializedName

class DMAuthResponseValue {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("Message")
    var message: String? = null

    override fun toString(): String {
        return "DMAuthResponseValue(status=$status, message=$message)"
    }
}
