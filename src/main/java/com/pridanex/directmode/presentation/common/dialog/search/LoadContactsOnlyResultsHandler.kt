/*
 * Gets the newest contact list and query from the presenter's combineLatest, each time either
 * changes. An empty query shows every contact; otherwise it filters, logs the count and pushes the
 * result to the view, doing nothing when no view is attached.
 */
package com.pridanex.directmode.presentation.common.dialog.search

import app.common.AppUtils
import java.util.Locale

class LoadContactsOnlyResultsHandler(private val presenter: ContactAndGroupSearchDialogPresenter) : ((Pair<List<DMSearchResult>, String>) -> Unit) {

    override fun invoke(pair: Pair<List<DMSearchResult>, String>) {
        val (items, query) = pair
        if (query.isEmpty()) {
            AppUtils.logInfo("ContactAndGroupSearchDialogPresenter", "updating results w/ ${items.size} items (no query)")
            presenter.view?.updateResultsList(items)
        } else {
            // Because titles are split on spaces, a query that contains a space can never match a
            // title word and can match only through the lowercased details.
            val filteredItems = items.filter { item ->
                item.title.lowercase(Locale.getDefault())
                    .split(delimiters = *arrayOf(" "))
                    .find { it.contains(query) } != null
                        || item.details.lowercase(Locale.getDefault()).contains(query)
            }
            AppUtils.logInfo("ContactAndGroupSearchDialogPresenter", "updating results w/ ${filteredItems.size} items (query = '$query')")
            presenter.view?.updateResultsList(filteredItems)
        }
    }
}
