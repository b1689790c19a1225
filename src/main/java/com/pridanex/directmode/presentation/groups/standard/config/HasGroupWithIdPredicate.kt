package com.pridanex.directmode.presentation.groups.standard.config

import app.groups.Group2

/**
 * Matches a group whose id, after conversion by c0.e.a.h.a.c, equals the given text exactly.
 */
internal class HasGroupWithIdPredicate(private val idText: String) : (Group2) -> Boolean {

    override fun invoke(group: Group2): Boolean {
        return (c0.e.a.h.a.c(group.groupId) == idText)
    }
}
