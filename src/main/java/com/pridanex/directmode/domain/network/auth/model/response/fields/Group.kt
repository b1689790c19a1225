/*
 * Holds one group entry from the reply, mapped by Gson from "GroupId" and "Name".
 */
package com.pridanex.directmode.domain.network.auth.model.response.fields

import com.google.gson.annotations.SerializedName

class Group {
    /**
     * Stays -1 when "GroupId" is absent.
     */
    @SerializedName("GroupId")
    var groupId: Int = -1

    @SerializedName("Name")
    var name: String = ""

    override fun toString(): String {
        return "Group(groupId=$groupId, name='$name')"
    }
}
