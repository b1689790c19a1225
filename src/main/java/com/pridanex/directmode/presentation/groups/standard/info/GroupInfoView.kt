package com.pridanex.directmode.presentation.groups.standard.info

import n.a.a.i.c.contact.Contact2 as DMContact
import com.pridanex.directmode.presentation.common.DMView

/**
 * Contract the group info presenter and fragment share to show a group's name, id, members and
 * invite controls.
 */
interface GroupInfoView : DMView {

  fun presentContactSearchAlertForInvite()

  fun setNameText(value: String)

  fun setIdText(value: String)

  var memberList: List<DMContact>

  fun setInviteButtonHidden(value: Boolean)

}
