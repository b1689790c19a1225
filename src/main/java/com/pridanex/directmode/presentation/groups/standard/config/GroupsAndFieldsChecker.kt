package com.pridanex.directmode.presentation.groups.standard.config

import app.collections.diff.CollectionChangeSet as ChangeSet
import app.groups.Group2 as Group
import app.common.AppUtils
import common.ext.core.helpers.ChoiceUtils

/**
 * This function 'intersects' the current collection of groups,
 * the current name field contents, and the current id field
 * contents to determine whether a group can be validly configured.
 *
 * The results of this intersection are used to dynamically update
 * the UI of the 'ConfigureGroupFragment' consuming this presenter's
 * service.
 */
internal class GroupsAndFieldsChecker(private val presenter: ConfigureGroupPresenter): (Triple<ChangeSet<Group>, String, String>) -> Unit {

    /**
     * Runs on every change to the groups, the name field or the ID field.
     */
    override fun invoke(t: Triple<ChangeSet<Group>, String, String>) {

        val allGroups = t.first.collection
        val currentNameContent = t.second
        val currentIdContent = t.third

        AppUtils.logInfo("ConfigureGroupPresenter", "checking ${allGroups.size} groups against name '$currentNameContent' and id '$currentIdContent'")

        val nameConflict = allGroups.hasGroupWithName(currentNameContent)
        if (nameConflict) {
            AppUtils.logError("ConfigureGroupPresenter", "duplicate name found")
        }

        val idConflict = allGroups.hasGroupWithId(currentIdContent)
        if (idConflict) AppUtils.logError("ConfigureGroupPresenter", "duplicate ID found")

        // Empty fields make the group invalid but show no field error; only duplicates produce an
        // error message.
        val invalid = nameConflict || idConflict || (currentNameContent.isEmpty() || currentIdContent.isEmpty())

        AppUtils.logInfo("ConfigureGroupPresenter", "fields are ${ChoiceUtils.choose(invalid, "not valid", "valid")}")

        // update state
        presenter.fieldsValid = invalid.not()

        // fieldsValid is updated even when no view is attached, so it always reflects the latest
        // check.
        presenter.view?.run {

            // Passing null clears any error shown by a previous check.
            setNameFieldError(if (nameConflict) "Group with same name already exists." else null)

            setIdFieldError(if (idConflict) "Group with same ID already exists." else null)

            setCreateButtonEnabled(presenter.fieldsValid)
        }
    }
}
