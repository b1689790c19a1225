/*
 * Wraps a single string status that Gson reads from the lowercase "status" key.
 */
package com.pridanex.directmode.domain.network.auth.model.response

import com.google.gson.annotations.SerializedName

class Response(
		@SerializedName("status")
		var status: String
)
