/*
 * Appends the group results after the contact results, giving the single list the presenter's
 * all-results stream filters and shows.
 */
package com.pridanex.directmode.presentation.common.dialog.search

import io.reactivex.functions.BiFunction

class CombinedResultsFunction : BiFunction<List<DMSearchResult>, List<DMSearchResult>, List<DMSearchResult>> {

    override fun apply(contacts: List<DMSearchResult>, groups: List<DMSearchResult>): List<DMSearchResult> {
        return contacts + groups
    }
}
