/*
 * Maps each combination of group mode, channel and code to the repository stream of group
 * summaries for it. It first clears the presenter's group chats, so chats from the previous
 * selection do not linger. It returns Any, and the presenter casts the result to an Observable
 * before switching to it.
 */
package com.pridanex.directmode.presentation.chat

import app.common.AppUtils.logInfo
import app.groups.GroupType
import io.reactivex.functions.Function

internal class GroupChatTransformer(private val presenter: ChatListPresenter) : Function<Triple<GroupType, Any?, Any?>, Any> {
    override fun apply(triple: Triple<GroupType, Any?, Any?>): Any {
        logInfo("ChatListPresenter", "loading group history summaries w/ $triple")
        
        this.presenter.clearGroupChats()

        val groupType = triple.first
        // The channel and code must both be Ints; otherwise the cast throws and the error goes to
        // GroupChatErrorHandler.
        val group = Pair(triple.second as Int, triple.third as Int)

        // Only non-standard modes pass the channel and code selection; STANDARD observes with no
        // selection.
        return if (groupType != GroupType.STANDARD) {
            this.presenter.repository.observeGroupsForMode(groupType, group)
        } else {
            this.presenter.repository.observeGroupsForMode(groupType, null)
        }
    }
}
