/*
 * Holds one contact from the reply; absent keys leave empty strings and an empty groups list.
 */
package com.pridanex.directmode.domain.network.auth.model.response.fields

import com.google.gson.annotations.SerializedName

class Contact {
	@SerializedName("Name")
	var name: String = ""

	@SerializedName("MSISDN")
	var msisdn: String = ""

	@SerializedName("Groups")
	var groups: List<Int> = listOf()
	/**
	 * Has no annotation, so Gson fills it only from a key named displayNo.
	 */
	var displayNo: String? = null

	override fun toString(): String {
		return "Contact(name=$name, msisdn=$msisdn, groups=$groups, displayNo=$displayNo)"
	}

}
