/*
 * Logs each search query change for the groups presenter.
 */
package com.pridanex.directmode.presentation.groups.standard

import app.common.AppUtils
import io.reactivex.functions.Consumer

internal object SearchQueryLogger : Consumer<String> {

    override fun accept(t: String) {
        // Empty queries, including the subject's initial value, are not logged.
        if (t.isNotEmpty()) AppUtils.logInfo("GroupsPresenter", "search query changed to '$t'")
    }
}
