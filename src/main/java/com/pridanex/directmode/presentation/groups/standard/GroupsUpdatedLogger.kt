package com.pridanex.directmode.presentation.groups.standard

import app.collections.diff.CollectionChangeSet as ChangeSet
import app.groups.Group2 as Group
import app.common.AppUtils
import io.reactivex.functions.Consumer

/**
 * Log changes in the contents of the groups collection.
 */
internal object GroupsUpdatedLogger : Consumer<ChangeSet<Group>> {
    /**
     * Called on every change-set emission from the repository, before filtering; only for logging.
     */
    override fun accept(t: ChangeSet<Group>) {
        AppUtils.logInfo("GroupsPresenter", "groups updated in DB")
    }
}
