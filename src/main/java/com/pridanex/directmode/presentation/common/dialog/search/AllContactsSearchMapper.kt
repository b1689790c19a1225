/*
 * Turns each repository change set into search results by passing its items through the shared
 * list conversion, for the presenter's all-results stream.
 */
package com.pridanex.directmode.presentation.common.dialog.search

import app.collections.diff.CollectionChangeSet
import app.base.core.ui.common.util.asSearchResultList as asSearchResultsList
import io.reactivex.functions.Function

object AllContactsSearchMapper : Function<CollectionChangeSet<*>, List<DMSearchResult>> {

    override fun apply(changeSet: CollectionChangeSet<*>): List<DMSearchResult> = changeSet.items.asSearchResultsList()
}
