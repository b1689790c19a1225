/*
 * Holds the group shown in the details sheet; each start with a view attached logs its name and
 * sets it as the title.
 */
package com.pridanex.directmode.presentation.groups.standard.detail

import app.collections.diff.ChatRepository
import app.groups.Group2
import app.common.AppUtils
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter

class GroupDetailsPresenter(repository: ChatRepository) : DMFragmentPresenter<GroupDetailsView>() {


    /**
     * Must be assigned before onStart runs, or reading it throws.
     */
    lateinit var group: Group2


    override fun onStart() {

        view?.let { view ->

            AppUtils.logInfo("GroupDetailsPresenter", "setting title to '${group.name}'")
            view.setTitleText(group.name)
        }
    }
}
