/*
 * Carries five optional strings from the keys "P1" to "P5"; each stays null when its key is
 * absent, and toString then prints null for it.
 */
package com.pridanex.directmode.domain.network.auth.model.response.fields

import com.google.gson.annotations.SerializedName

class Emergency {

    @SerializedName("P1")
    var p1: String? = null

    @SerializedName("P2")
    var p2: String? = null

    @SerializedName("P3")
    var p3: String? = null

    @SerializedName("P4")
    var p4: String? = null

    @SerializedName("P5")
    var p5: String? = null

    override fun toString(): String {
        return "Emergency(p1=$p1, p2=$p2, p3=$p3, p4=$p4, p5=$p5)"
    }
}
