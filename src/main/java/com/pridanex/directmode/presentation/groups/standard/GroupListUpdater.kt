/*
 * Hands each filtered group list to the presenter's current view, logging its size first.
 */
package com.pridanex.directmode.presentation.groups.standard

import app.groups.Group2 as Group
import app.common.AppUtils

internal class GroupListUpdater(private val presenter: GroupsPresenter)
    : (List<Group>) -> Unit {

    override fun invoke(t: List<Group>) {

        // The view is read on every call, so lists arriving while no view is attached are dropped.
        presenter.view?.run {

            AppUtils.logInfo("GroupsPresenter", "updating group list (size = ${t.size})")

            updateGroupList(t)

        }
    }
}
