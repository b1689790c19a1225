package com.pridanex.directmode.presentation.groups.standard.config

import app.groups.Group2
import common.ext.core.helpers.ChoiceUtils

/**
 * Matches a group whose id, after conversion by ChoiceUtils.formatGroupId, equals the given text exactly.
 */
internal class HasGroupWithIdPredicate(private val idText: String) : (Group2) -> Boolean {

    override fun invoke(group: Group2): Boolean {
        return (ChoiceUtils.formatGroupId(group.groupId) == idText)
    }
}
