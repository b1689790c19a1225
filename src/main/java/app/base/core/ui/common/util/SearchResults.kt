package app.base.core.ui.common.util

import app.groups.Group2
import com.pridanex.directmode.presentation.common.dialog.search.DMSearchResult
import common.ext.core.helpers.ChoiceUtils
import n.a.a.i.c.contact.Contact2

/**
 * The rows of the contact and group search dialog: a contact shows its name and number, a group its name and its
 * id as the group list shows it.
 */
fun List<*>.asSearchResultList(): List<DMSearchResult> = map { item ->
    when (item) {
        is Contact2 -> DMSearchResult(item.name, item.msisdn, item.id, DMSearchResult.Type.CONTACT)
        is Group2 -> DMSearchResult(item.name, ChoiceUtils.formatGroupId(item.groupId), item.groupId, DMSearchResult.Type.GROUP)
        else -> throw IllegalArgumentException("not a contact or group: $item")
    }
}
