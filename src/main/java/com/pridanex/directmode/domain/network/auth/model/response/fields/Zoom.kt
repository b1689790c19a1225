package com.pridanex.directmode.domain.network.auth.model.response.fields

import com.google.gson.annotations.SerializedName

/**
 * The zoom levels of a provisioned map region; a missing key leaves 0.
 */
class Zoom {
	@SerializedName("Min")
	var min: Int = 0

	@SerializedName("Max")
	var max: Int = 0

	@SerializedName("Current")
	var current: Int = 0

	override fun toString(): String {
		return "Zoom(min=$min, max=$max, current=$current)"
	}
}
