/*
 * Matches a group whose name equals the given text exactly, case-sensitively, with no trimming or
 * formatting.
 */
package com.pridanex.directmode.presentation.groups.standard.config

import app.groups.Group2

internal class HasGroupWithNamePredicate(private val name: String) : (Group2) -> Boolean {

    override fun invoke(group: Group2): Boolean {
        return (group.name == name)
    }
}
