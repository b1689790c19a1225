/*
 * Builds the chat list shown by a ChatListView from two streams of message history summaries, one
 * for contacts and one for groups. The summary handlers turn each summary into a Chat and either
 * store it through addOrUpdateChat or drop it through removeChat, keyed by contact or group id.
 * updateChatList then filters the stored chats by the search query and pushes them to the view,
 * newest first. Subscriptions made by loadContactChats and loadGroupChats live in viewCreatedSubs
 * until onDestroyView clears them and drops the group chats. A long click toggles edit mode, and a
 * back press leaves it.
 */
package com.pridanex.directmode.presentation.chat

import app.common.AppUtils.logInfo
import app.common.AppUtils.logWarning
import app.groups.GroupType
import app.messages.GroupMessageHistorySummary
import app.prefs.channelSelectionObservable
import app.prefs.codeSelectionObservable
import app.prefs.groupsModeObservable
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import app.collections.diff.ChatRepository
import n.a.a.i.c.contact.Contact2 as Contact
import app.messages.Message2 as Message
import app.messages.MessageState
import app.messages.MessageType
import app.prefs.Preferences
import device.state.DeviceStateController
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter
import io.reactivex.disposables.CompositeDisposable
import common.ext.core.helpers.ChoiceUtils.choose
import shared.util.account.ext.toId as toSenderId
import kotlin.properties.Delegates

/**
 * Presenter that manages the chat list.
 */
class ChatListPresenter(@JvmField val repository: ChatRepository,
                        private val preferences: Preferences,
                        val phoneManager: DeviceStateController
) : DMFragmentPresenter<ChatListView>() {
    /**
     * Holds the subscriptions made by loadContactChats and loadGroupChats; onDestroyView clears
     * it, so summaries stop arriving once the view is gone.
     */
    private val viewCreatedSubs = CompositeDisposable()
    
    /**
     * Chats keyed by contact id or group id; contact ids and group ids share this one key space.
     */
    private val chatsMap = mutableMapOf<Int, Chat>()
    /**
     * Reverse lookup from a stored Chat instance to its id, used by clicks and by clearGroupChats.
     * It must hold the same instances as chatsMap, so updates copy fields into the stored chat
     * rather than replacing it.
     */
    @JvmField val inverseChatsMap = mutableMapOf<Chat, Int>()
    
    /**
     * Setting a different value re-filters the list immediately and logs how long that took;
     * setting the same value does nothing.
     */
    var searchQuery: String? by Delegates.observable<String?>(null) { _, old, new ->
        if (old != new) {
            logInfo("ChatListPresenter", "search query changed to '$new'")
            
            val startTime = System.currentTimeMillis()
            
            updateChatList()
            
            val endTime = System.currentTimeMillis()
            val totalSearchTime = endTime - startTime
            logInfo("ChatListPresenter", "took $totalSearchTime ms to search")
        }
    }
    
    /**
     * Stores a new chat, or copies the title, summary, date and unread count into the chat already
     * stored for that id. Returns true for a new id; otherwise it returns whether the stored chat
     * differed from the incoming one before the copy. Callers refresh the list only on true.
     */
    internal fun addOrUpdateChat(chat: Chat, id: Int): Boolean {
        var changed = true
        val existingChat = chatsMap[id]
        if (existingChat != null) {
            changed = existingChat != chat
            
            existingChat.title = chat.title
            existingChat.messageSummary = chat.messageSummary
            existingChat.date = chat.date
            existingChat.unreadCount = chat.unreadCount
        } else {
            chatsMap[id] = chat
            inverseChatsMap[chat] = id
        }
        return changed
    }
    
    /**
     * Drops the chat for the id from both maps and refreshes the list; an unknown id changes
     * nothing and triggers no refresh.
     */
    internal fun removeChat(id: Int) {
        val existingChat = chatsMap.remove(id)
        if (existingChat != null) {
            inverseChatsMap.remove(existingChat)
            
            updateChatList()
        }
    }
    
    /**
     * Removes every chat flagged isGroup from both maps and refreshes the list once afterwards,
     * only if any chat was removed. The filter copies the keys into a list first, so removing
     * entries inside the loop does not modify the collection being iterated.
     */
    fun clearGroupChats() {
        val groupChats = inverseChatsMap.keys
                .filter { it.isGroup }
        if (groupChats.isNotEmpty()) {
            logInfo("ChatListPresenter", "clearing group chats")
            
            groupChats.forEach { chat ->
                val key = inverseChatsMap.remove(chat)
                if (key != null) {
                    chatsMap.remove(key)
                }
            }
            
            updateChatList()
        }
    }
    
    /**
     * The view is detached first, so the refresh inside clearGroupChats finds no view and pushes
     * nothing; contact chats stay stored.
     */
    override fun onDestroyView() {
        this.view = null
        viewCreatedSubs.clear()
        clearGroupChats()
    }
    
    /**
     * Does nothing when no view is attached.
     */
    fun doToggleEditMode() {
        val view = this.view
        if (view != null) {
            view.isEditing = !view.isEditing
            logInfo("ChatListPresenter", "edit mode ${choose(view.isEditing, "enabled", "disabled")}")
        }
    }

    /**
     * Returns true when the back press was used to leave edit mode, or false to let the caller
     * handle it normally.
     */
    fun onBackPressed(): Boolean {
        val view = this.view
        if (view != null && view.isEditing) {
            logInfo("ChatListPresenter", "view is in edit mode, disabling it and consuming back press")
            view.isEditing = false
            return true
        } else {
            logInfo("ChatListPresenter", "view is not in edit mode, returning super.onBackPressed()")
            return false
        }
    }
    
    /**
     * A null or empty query shows all chats; otherwise a chat matches when its lowercased title
     * contains the query, so the title "Anna" matches the query "nn". Results go to the view
     * sorted by date, latest first. Does nothing without a view.
     */
    fun updateChatList() {
        this.view?.also { view ->
            val allChats = chatsMap.values.toList()
            val query = this.searchQuery ?: ""
            val searchResults = if (query.isNotEmpty()) allChats.filter { it.title.lowercase().contains(query) } else allChats
            view.updateChatList(searchResults.sortedByDescending { it.date })
        }
    }
    
    /**
     * Builds the one-line preview for a message. The message counts as the user's own only when an
     * account exists and its sender id equals the message's sender id. For example, a text "hi"
     * reads "You: hi" when the user sent it, and otherwise reads as the contact's name followed by
     * ": hi".
     */
    fun getMessageSummary(message: Message, contact: Contact): String {
        val currentAlert = this.repository.getAccount()
        val isMe = if (currentAlert != null) currentAlert.toSenderId() == message.senderId else false
        
        return when (message.type) {
            MessageType.TEXT -> {
                val content = String(message.data, Charsets.UTF_8)
                buildString {
                    if (isMe) append("You: ") else append(contact.name).append(": ")
                    append(content)
                }
            }
            MessageType.GEOLOCATION -> {
                if (isMe) "You shared your location." else "${contact.name} shared their location."
            }
            MessageType.VOICE -> {
                // A voice message counts as finished in any state other than receiving or sending,
                // which switches the wording from present to past tense.
                val finished = message.state != MessageState.RECEIVING && message.state != MessageState.SENDING
                if (isMe) {
                    if (finished) "You were speaking." else "You are speaking..."
                } else {
                    contact.name + if (finished) " was speaking." else " is speaking..."
                }
            }
        }
    }

    /** Keeps a chat per contact from the contacts' message history summaries. */
    fun loadContactChats() {
        // Each emitted summary goes to ContactChatSummaryHandler; the subscription is kept in
        // viewCreatedSubs so onDestroyView ends it.
        viewCreatedSubs.add(repository.observeContactMessageSummaries().subscribeBy(
                onNext = ContactChatSummaryHandler(this),
                onError = ContactChatErrorHandler,
                onComplete = ContactChatCompleteHandler))
    }

    /**
     * Keeps a chat per group from the groups' message history summaries, for the groups mode and,
     * in channel/code mode, the channel and code selected in the preferences.
     */
    fun loadGroupChats() {
        val transformer = GroupChatTransformer(this)
        // combineLatest emits once all three preferences have a value, and again whenever any of
        // them changes. switchMap then drops the previous group observation and starts the one
        // returned by GroupChatTransformer, which also clears the group chats first. An error ends
        // the whole subscription.
        viewCreatedSubs.add(Observables.combineLatest(preferences.groupsModeObservable,
                preferences.channelSelectionObservable, preferences.codeSelectionObservable) { mode, channel, code ->
            Triple<GroupType, Any?, Any?>(mode, channel, code)
        }.switchMap { @Suppress("UNCHECKED_CAST") (transformer.apply(it) as Observable<GroupMessageHistorySummary>) }
                .subscribeBy(onNext = GroupChatSummaryHandler(this), onError = GroupChatErrorHandler))
    }

    /** Outside edit mode a click opens the conversation of the chat's contact or group. */
    fun onChatClicked(chat: Chat) {
        val view = this.view
        // Clicks are ignored while editing or when no view is attached.
        if (view == null || view.isEditing) {
            logWarning("ChatListPresenter", "ignoring chat click, view is in edit mode")
            return
        }
        // The click is dropped if the chat is no longer in the reverse map.
        val id = inverseChatsMap[chat] ?: return
        // The id is looked up as a contact first and only then as a group, so an id known as both
        // opens the contact conversation.
        val contact = repository.getContact(id)
        if (contact != null) {
            view.presentConversationForContact(contact)
        } else {
            val group = repository.getGroup(id)
            if (group != null) view.presentConversationForGroup(group)
            else logWarning("ChatListPresenter", "couldn't find a contact or group matching $id?")
        }
    }

    /**
     * A long click switches edit mode on or off.
     */
    fun onChatLongClicked(chat: Chat) = doToggleEditMode()
}
