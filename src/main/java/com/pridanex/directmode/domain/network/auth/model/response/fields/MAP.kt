/*
 * Holds map setup from the reply: bounds and zoom objects, plus region and style strings that
 * default to empty.
 */
package com.pridanex.directmode.domain.network.auth.model.response.fields

import com.google.gson.annotations.SerializedName

class MAP {

    /**
     * Is lateinit, so reading this or zoom before Gson sets it throws, and toString reads both.
     */
    @SerializedName("Coordinates")
    lateinit var coordinates: Coordinates

    @SerializedName("Zoom")
    lateinit var zoom: Zoom

    @SerializedName("Region-Name")
    var regionName: String = ""

    @SerializedName("Region-Id")
    var regionId: String = ""

    @SerializedName("Style")
    var style: String = ""

    override fun toString(): String {
        return "MAP(coordinates=$coordinates, zoom=$zoom, regionName='$regionName', regionId='$regionId', style='$style')"
    }
}
