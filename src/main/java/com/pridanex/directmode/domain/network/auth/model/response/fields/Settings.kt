/*
 * Holds three settings from the keys "Range", "PIN" and "CIC", each kept as text and left empty
 * when its key is absent.
 */
package com.pridanex.directmode.domain.network.auth.model.response.fields

import com.google.gson.annotations.SerializedName

class Settings {

    @SerializedName("Range")
    var range: String = ""

    @SerializedName("PIN")
    var pin: String = ""

    @SerializedName("CIC")
    var cic: String = ""

    override fun toString(): String {
        return "Settings(range=$range, pin=$pin, cic=$cic)"
    }
}
