/*
 * Contract the presenter drives: each filtered list goes to updateResultsList, and DataMode names
 * the three result sets its load methods build.
 */
package com.pridanex.directmode.presentation.common.dialog.search

import n.a.a.i.c.contact.Contact2
import app.groups.Group2

interface ContactAndGroupSearchDialogView {

    enum class DataMode {
        ALL, CONTACTS_ONLY, GROUPS_ONLY
    }

    fun dismissWithContactSelection(contact: Contact2)
    fun dismissWithGroupSelection(group: Group2)
    fun updateResultsList(results: List<DMSearchResult>)
}
