package com.pridanex.directmode.presentation.groups.standard

import app.main.core.domain.data.ChangeSet
import app.main.core.domain.data.model.Group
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
