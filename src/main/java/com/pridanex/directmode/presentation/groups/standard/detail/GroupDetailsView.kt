/*
 * Contract the group details presenter drives: setting the title and opening conversation, info or
 * map screens.
 */
package com.pridanex.directmode.presentation.groups.standard.detail

import app.groups.Group2
import com.pridanex.directmode.presentation.common.DMView

interface GroupDetailsView : DMView {

    fun setTitleText(text: String)

    fun presentConversationView(group: Group2)

    fun presentGroupInfoView(group: Group2)

    fun presentMapView(group: Group2)
}
