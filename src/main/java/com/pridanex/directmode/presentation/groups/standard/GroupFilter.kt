package com.pridanex.directmode.presentation.groups.standard

import app.collections.diff.CollectionChangeSet as ChangeSet
import app.groups.Group2 as Group
import common.ext.core.helpers.ChoiceUtils
import io.reactivex.functions.Function

/**
 * Maps the latest change set and search query to the visible group list.
 */
internal object GroupFilter : Function<Pair<ChangeSet<Group>, String>, List<Group>> {

    override fun apply(t: Pair<ChangeSet<Group>, String>): List<Group> {

        // t1 is the change set, t2 the raw query text.
        val (t1, t2) = t

        // start with all groups
        var filtered: List<Group> = t1.collection

        // filter groups by query string, if it is not empty
        if (t2.isNotEmpty()) {

            // The query is compared as typed: names are lowercased but the query is not, so an
            // uppercase query never matches by name.
            filtered = filtered.filter { group ->

                val nameMatches = group.name
                    .split(" ")
                    .firstOrNull { word -> word.lowercase().startsWith(t2) } != null

                // The ID matches when its hex form starts with the query, e.g. query "1a" matches
                // an ID rendered "1a07".
                val idMatches = ChoiceUtils.formatGroupId(group.groupId)
                    .startsWith(t2)

                /* if either the name or ID match the search
             * query 't2', include them in the results. */

                nameMatches || idMatches
            }
        }

        // An empty query returns every group unchanged.
        return filtered
    }
}
