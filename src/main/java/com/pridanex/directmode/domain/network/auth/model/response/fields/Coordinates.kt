/*
 * Holds NE, SW and focus latitude/longitude values that Gson reads from hyphenated keys such as
 * "NE-Lat"; a missing key leaves 0.0, which cannot be told apart from a real zero.
 */
package com.pridanex.directmode.domain.network.auth.model.response.fields

import com.google.gson.annotations.SerializedName

class Coordinates {
	@SerializedName("NE-Lat")
	var neLat: Double = 0.0

	@SerializedName("NE-Long")
	var neLong: Double = 0.0

	@SerializedName("SW-Lat")
	var swLat: Double = 0.0

	@SerializedName("SW-Long")
	var swLong: Double = 0.0

	@SerializedName("Focus-Lat")
	var focusLat: Double = 0.0

	@SerializedName("Focus-Long")
	var focusLong: Double = 0.0

	override fun toString(): String {
		return "Coordinates(neLat=$neLat, neLong=$neLong, swLat=$swLat, swLong=$swLong, focusLat=$focusLat, focusLong=$focusLong)"
	}

}
