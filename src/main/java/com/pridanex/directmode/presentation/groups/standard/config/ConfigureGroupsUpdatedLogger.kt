package com.pridanex.directmode.presentation.groups.standard.config

import app.collections.diff.CollectionChangeSet as ChangeSet
import app.groups.Group2 as Group
import app.common.AppUtils
import io.reactivex.functions.Consumer

/**
 * Log changes to the group collection when they are detected.
 */
internal object ConfigureGroupsUpdatedLogger : Consumer<ChangeSet<Group>> {
    /**
     * Runs for each repository emission before validation; only logs and never alters the change
     * set.
     */
    override fun accept(t: ChangeSet<Group>) {
        AppUtils.logInfo("ConfigureGroupPresenter", "groups updated in DB")
    }
}
