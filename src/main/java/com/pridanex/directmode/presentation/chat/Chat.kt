package com.pridanex.directmode.presentation.chat

import java.util.Date

/**
 * Represents one chat row.
 */
class Chat {
    var title: String = ""
    var messageSummary: String = ""
    var date: Date = Date()
    var unreadCount: Int = 0
    var isGroup: Boolean = false

    /**
     * Disregard isGroup from equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Chat) return false

        // isGroup is left out of the comparison, so two rows that differ only in that flag compare
        // equal.
        if (title != other.title) return false
        if (messageSummary != other.messageSummary) return false
        if (date != other.date) return false
        if (unreadCount != other.unreadCount) return false

        return true
    }

    override fun toString(): String {
        // isGroup is also left out of the text, matching equals.
        return "Chat(title='$title', messageSummary='$messageSummary', date=$date, unreadCount=$unreadCount)"
    }

}
