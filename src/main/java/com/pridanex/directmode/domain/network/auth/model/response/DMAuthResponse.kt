/*
 * Holds the top-level reply, which Gson fills through each @SerializedName key and which nests the
 * Contact, Group, Emergency, Settings and MAP models, so one parse fills the whole tree; keys
 * absent from the reply leave fields null.
 */
package com.pridanex.directmode.domain.network.auth.model.response

import com.google.gson.annotations.SerializedName
import com.pridanex.directmode.domain.network.auth.model.response.fields.Contact
import com.pridanex.directmode.domain.network.auth.model.response.fields.Emergency
import com.pridanex.directmode.domain.network.auth.model.response.fields.Group
import com.pridanex.directmode.domain.network.auth.model.response.fields.MAP
import com.pridanex.directmode.domain.network.auth.model.response.fields.Settings

class DMAuthResponse {
    @SerializedName("Status")
    var status: String? = null

    @SerializedName("Identity")
    var identity: String? = null
    /**
     * Has no annotation, so Gson fills it only from a key spelled displayIdentity; otherwise it
     * stays null.
     */
    var displayIdentity: String? = null

    @SerializedName("Contacts")
    var contacts: List<Contact>? = null

    @SerializedName("Groups")
    var groups: List<Group>? = null

    @SerializedName("Emergency")
    var emergency: Emergency? = null

    @SerializedName("Settings")
    var settings: Settings? = null

    @SerializedName("Map")
    var map: MAP? = null

    /**
     * trimIndent drops the blank first and last lines and the six leading spaces the lines share,
     * so field lines keep two spaces of indent.
     */
    override fun toString(): String {
        return """
      DMAuthResponse {
        status: $status
        ident: $identity ($displayIdentity)
        contacts: $contacts
        groups: $groups
        emergency: $emergency
        settings: $settings
        map: $map
      }
    """.trimIndent()
    }
}
