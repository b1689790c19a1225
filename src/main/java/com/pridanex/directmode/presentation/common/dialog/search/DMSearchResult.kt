/*
 * One result row; type picks the adapter's contact or group icon.
 */
package com.pridanex.directmode.presentation.common.dialog.search

data class DMSearchResult(val title: String, val details: String, val id: Int, val type: Type) {
    enum class Type {
        CONTACT, GROUP
    }
}
