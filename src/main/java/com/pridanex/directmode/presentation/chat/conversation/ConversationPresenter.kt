/*
 * Runs one chat conversation screen, either with a contact or with a group, depending on which of
 * contactId or groupId is set before onCreate. onCreate starts the cloud service and watches its
 * settings and availability. It then observes the contact or group, and on each emission it
 * resubscribes to that conversation's message stream. Each message update is applied to
 * currentMessageList and passed to the view, and unread messages are marked read as they are
 * shown. onResume and onPause switch service notifications and background push-to-talk, and while
 * inputs are enabled they tie a connection-state stream to starting and ending a push-to-talk
 * call. Subscriptions sit in separate composite containers, each cleared at the lifecycle point
 * matching its lifetime.
 */
package com.pridanex.directmode.presentation.chat.conversation

import app.common.AppUtils.logDebug
import app.common.AppUtils.logError
import app.common.AppUtils.logInfo
import app.common.AppUtils.logWarning
import cloud.update.CloudStateSource
import cloud.update.CloudUpdateService
import app.collections.diff.ChatRepository
import n.a.a.i.c.account.UserAccount
import n.a.a.i.c.contact.Contact2 as Contact
import app.groups.Group2 as Group
import app.groups.GroupType
import app.messages.Message2 as Message
import app.messages.MessageType
import app.prefs.Preferences
import app.prefs.channelSelection
import app.prefs.codeSelection
import app.prefs.groupsMode
import device.connection.ConnectionStateSource
import app.location.LocationTracker
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter
import shared.util.account.ext.toId as accountId
import common.ext.core.helpers.ChoiceUtils.choose
import core.util.ext.helpers.isActiveVoice
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/**
 * The ConnectionStateSource passed as pttButton supplies the boolean stream that onResume turns
 * into push-to-talk calls. The LocationTracker is only used to check whether location services are
 * active before sending a location.
 */
class ConversationPresenter(
    val repository: ChatRepository,
    private val preferences: Preferences,
    val serviceController: CloudStateSource,
    private val locationManager: LocationTracker,
    private val pttButton: ConnectionStateSource): DMActivityPresenter<ConversationView>() {
    /**
     * Set one of these before onCreate. If both are null, onCreate shows a fatal alert and
     * observes nothing. If both are set, onCreate, configureServiceNotifications, sendText and
     * sendLocation all give the contact precedence.
     */
    var contactId: Int? = null
    var groupId: Int? = null
    /**
     * Holds the settings observer and the contact or group observer, and is cleared only in
     * onDestroy.
     */
    private val lifetimeSubs = CompositeDisposable()
    /**
     * Holds the connection-state subscription made in onResume, and is cleared in onPause.
     */
    private val resumedSubs = CompositeDisposable()
    /**
     * Gets one availability subscription for every settings emission, and is cleared only in
     * onDestroy.
     */
    private val perServiceSubs = CompositeDisposable()
    /**
     * Cleared before each new message-history subscription, so only the stream for the latest
     * contact or group emission is ever live.
     */
    private val messageHistorySubs = CompositeDisposable()
    /**
     * The running push-to-talk call. It is disposed when the connection stream emits false and in
     * onPause.
     */
    private var pttCallSub: Disposable? = null
    /**
     * Starts true and is only set false, when a group is outside the selected channel and code
     * range. onResume checks it before wiring push-to-talk.
     */
    private var inputsEnabled = true
    var playingVoiceMessageItem: CompleteVoiceMessageItem? = null
    var voiceMessagePlaybackSubs = CompositeDisposable()
    /**
     * Kept in position-for-position step with the repository's message list, mutated in place and
     * handed to the view on every update.
     */
    private val currentMessageList = mutableListOf<MessageItem>()

    fun onCreate(view: ConversationView) {
        this.view = view
        // Sender names are turned on only for group conversations, because contact messages come
        // from one known peer or from self.
        view.setSenderNamesEnabled(groupId != null)
        // The service is started before its settings are observed.
        serviceController.start()
        logDebug("ConversationPresenter", "waiting for DM service...")
        // Each settings emission puts the service into foreground mode by turning notifications
        // and background push-to-talk off. It then watches availability, where only an error has
        // an effect: the same fatal alert.
        serviceController.observeCloudSettings()
                .subscribeBy(onError = {
                    val message = "An error occurred while trying to access the DirectMode accessory."
                    logInfo("ConversationPresenter", "showing fatal alert: '$message'")
                    this.view?.presentFatalAlert(message)
                }) {
                    configureServiceNotifications(it, false)
                    configureServiceBackgroundPtt(it, false)
                    logDebug("ConversationPresenter", "waiting for DM to be available...")
                    it.observeAvailable().subscribeBy(onError = {
                        val message = "An error occurred while trying to access the DirectMode accessory."
                        logInfo("ConversationPresenter", "showing fatal alert: '$message'")
                        this.view?.presentFatalAlert(message)
                    }).addTo(perServiceSubs)
                }.addTo(lifetimeSubs)

        // This check comes after the service setup, so the service is still started even when the
        // conversation cannot open.
        if (contactId == null && groupId == null) {
            view.presentFatalAlert("No contact or group specified.")
            return
        }

        if (contactId != null) {
            logDebug("ConversationPresenter", "observing contact for id $contactId")
            // Every contact emission refreshes the title and replaces the message subscription
            // with one built from the new contact object.
            repository.observeContact(contactId!!).subscribeBy(onError = {
                this.view?.presentFatalAlert("There was a problem loading the contact for this conversation.")
            }) { contact ->
                this.view?.setTitle(contact.getName())
                // Without this clear, the old stream would keep editing currentMessageList
                // alongside the new one and corrupt its indices.
                messageHistorySubs.clear()
                logDebug("ConversationPresenter", "loading message history for $contact")
                repository.observeContactMessages(contact, false)
                        .subscribeBy(onError = {
                            this.view?.presentFatalAlert("There was a problem loading the messages for this conversation.")
                        }) {
                            // The account is read on each update, and when it is null the whole
                            // update is dropped and the list is left unchanged.
                            val currentAccount = repository.getAccount()
                            // An initial update rebuilds the list from scratch and passes the view
                            // three empty index arrays instead of a diff.
                            if (it.isInitial) {
                                if (currentAccount != null) {
                                    logDebug("ConversationPresenter", "handling initial message history update")
                                    val toMarkRead = mutableListOf<Message>()
                                    // The read flag is set on the in-memory message before its
                                    // item is built. The same messages are collected so
                                    // markMessagesRead can persist them afterwards.
                                    val newList: List<MessageItem> = it.items.map { message ->
                                        if (!message.read) {
                                            message.read = true
                                            toMarkRead += message
                                        }
                                        getMessageItem(message, currentAccount, contact, null)
                                    }
                                    currentMessageList.clear()
                                    currentMessageList += newList
                                    this.view?.updateMessageList(currentMessageList, intArrayOf(), intArrayOf(), intArrayOf())
                                    // Persisting happens after the view is updated, so a slow save
                                    // does not delay the display.
                                    markMessagesRead(toMarkRead)
                                }
                            } else {
                                // Applied in the order deletions, insertions, changes. For
                                // example, old list [A,B,C], deletions [0,2] removes index 2 and
                                // then 0, leaving [B]. With items [B,D] and insertions [1], D is
                                // added at 1, giving [B,D].
                                if (currentAccount != null) {
                                    val toMarkRead = mutableListOf<Message>()
                                    if (it.deletions.isNotEmpty()) {
                                        logDebug("ConversationPresenter", "handling ${it.deletions.size} deletions")
                                        for (i in it.deletions.sortedDescending()) {
                                            // Indices are applied from the highest down, since
                                            // each removeAt shifts every later item down by one.
                                            currentMessageList.removeAt(i)
                                        }
                                    }
                                    if (it.insertions.isNotEmpty()) {
                                        logDebug("ConversationPresenter", "handling ${it.insertions.size} insertions")
                                        for (i in it.insertions) {
                                            val message = it.items[i]
                                            // Insertions come in ascending order, so each lands
                                            // at its index i in the new list.
                                            currentMessageList.add(i, getMessageItem(message, currentAccount, contact, null))
                                            if (!message.read) {
                                                message.read = true
                                                toMarkRead += message
                                            }
                                        }
                                    }
                                    if (it.changes.isNotEmpty()) {
                                        logDebug("ConversationPresenter", "handling ${it.changes.size} changes")
                                        for (i in it.changes) {
                                            val message = it.items[i]
                                            // The same index i selects both it.items and
                                            // currentMessageList, so this holds only while the two
                                            // lists line up position for position after the
                                            // deletions and insertions above.
                                            currentMessageList[i] = getMessageItem(message, currentAccount,
                                                contact, null)
                                            if (!message.read) {
                                                message.read = true
                                                toMarkRead += message
                                            }
                                        }
                                    }
                                    // The view gets the mutated list plus the index arrays exactly
                                    // as received, unsorted, so it can animate the same diff.
                                    this.view?.updateMessageList(currentMessageList, it.deletions, it.insertions, it.changes)
                                    markMessagesRead(toMarkRead)
                                }
                            }
                        }
                        .addTo(messageHistorySubs)
            }.addTo(lifetimeSubs)
        } else if (groupId != null) {
            logDebug("ConversationPresenter", "observing group for id $groupId")
            // The group branch mirrors the contact branch. In addition, the conversation can be
            // made read-only based on the channel and code preferences.
            repository.observeGroup(groupId!!)
                    .subscribeBy(onError = {
                        logError("ConversationPresenter", it, "error observing group for id $groupId")
                        this.view?.presentFatalAlert("There was a problem loading the group for this conversation.")
                    }) { group ->
                        this.view?.setTitle("${group.name} (Group)")
                        // The selection check applies only in CHANNELS_AND_CODES mode, and in
                        // every other mode inputs stay as they are.
                        if (preferences.groupsMode == GroupType.CHANNELS_AND_CODES) {
                            logDebug("ConversationPresenter", "checking if provided group is in the currently selected CC groups")
                            // Membership relies on Group equality against the groups in the
                            // selected channel and code range.
                            val selectedGroups = repository.getGroupsInRange(preferences.channelSelection, preferences.codeSelection)
                            if (!selectedGroups.contains(group)) {
                                logDebug("ConversationPresenter", "group is not in the selected CC groups, making this convo read-only")
                                // Setting the flag here stops later onResume calls from wiring
                                // push-to-talk. The view flag disables its own inputs, and nothing
                                // shown sets either flag back to true.
                                inputsEnabled = false
                                this.view?.inputsEnabled = false
                                this.view?.presentUnJoinedCCGroupAlert(preferences.channelSelection,
                                    preferences.codeSelection)
                            }
                        }
                        messageHistorySubs.clear()
                        logDebug("ConversationPresenter", "loading message history for $group")
                        // Items are built with a null contact and this group, so sender names are
                        // resolved among the group's members.
                        repository.observeGroupMessages(group, false)
                                .subscribeBy(onError = {
                                    this.view?.presentFatalAlert("There was a problem loading the messages for this conversation.")
                                }) {
                                    val currentAccount = repository.getAccount()
                                    if (it.isInitial) {
                                        if (currentAccount != null) {
                                            logDebug("ConversationPresenter", "handling initial message history update")
                                            val toMarkRead = mutableListOf<Message>()
                                            val newList: List<MessageItem> = it.items.map { message ->
                                                if (!message.read) {
                                                    message.read = true
                                                    toMarkRead += message
                                                }
                                                getMessageItem(message, currentAccount, null, group)
                                            }
                                            currentMessageList.clear()
                                            currentMessageList += newList
                                            this.view?.updateMessageList(currentMessageList, intArrayOf(), intArrayOf(), intArrayOf())
                                            markMessagesRead(toMarkRead)
                                        }
                                    } else {
                                        if (currentAccount != null) {
                                            val toMarkRead = mutableListOf<Message>()
                                            if (it.deletions.isNotEmpty()) {
                                                logDebug("ConversationPresenter", "handling ${it.deletions.size} deletions")
                                                for (i in it.deletions.sortedDescending()) {
                                                    // Same index rules as in the contact branch:
                                                    // deletions go from the highest index down,
                                                    // insertions land at their index, and changes
                                                    // reuse index i in both lists.
                                                    currentMessageList.removeAt(i)
                                                }
                                            }
                                            if (it.insertions.isNotEmpty()) {
                                                logDebug("ConversationPresenter", "handling ${it.insertions.size} insertions")
                                                for (i in it.insertions) {
                                                    val message = it.items[i]
                                                    currentMessageList.add(i, getMessageItem(message, currentAccount, null, group))
                                                    if (!message.read) {
                                                        message.read = true
                                                        toMarkRead += message
                                                    }
                                                }
                                            }
                                            if (it.changes.isNotEmpty()) {
                                                logDebug("ConversationPresenter", "handling ${it.changes.size} changes")
                                                for (i in it.changes) {
                                                    val message = it.items[i]
                                                    currentMessageList[i] = getMessageItem(message, currentAccount, null, group)
                                                    if (!message.read) {
                                                        message.read = true
                                                        toMarkRead += message
                                                    }
                                                }
                                            }
                                            this.view?.updateMessageList(currentMessageList, it.deletions, it.insertions, it.changes)
                                            markMessagesRead(toMarkRead)
                                        }
                                    }
                                }
                                .addTo(messageHistorySubs)
                    }.addTo(lifetimeSubs)
        }

    }

    /**
     * The view is dropped first so that late callbacks, which all call this.view?, do nothing.
     * resumedSubs and pttCallSub are released in onPause instead.
     */
    override fun onDestroy() {
        view = null
        lifetimeSubs.clear()
        perServiceSubs.clear()
        messageHistorySubs.clear()
    }

    /**
     * While the screen is away, the service takes over with notifications and background
     * push-to-talk on. If settings are not yet available this step is skipped. The live call,
     * voice playback and connection subscription all end here.
     */
    override fun onPause() {
        serviceController.getCloudSettings()?.let {
            configureServiceNotifications(it, true)
            configureServiceBackgroundPtt(it, true)
        }
        pttCallSub?.dispose()
        pttCallSub = null
        stopCurrentVoiceMessagePlayback()
        resumedSubs.clear()
    }

    /**
     * This reverses onPause, and the same service toggles are made on each settings emission in
     * onCreate. Push-to-talk is wired only while inputs are enabled.
     */
    override fun onResume() {
        serviceController.getCloudSettings()?.let {
            configureServiceNotifications(it, false)
            configureServiceBackgroundPtt(it, false)
        }
        if (inputsEnabled) {
            // distinctUntilChanged keeps a repeated true from starting a second call over the
            // first.
            pttButton.observeConnected()
                    .distinctUntilChanged()
                    .subscribeBy {
                        if (it) {
                            // Inside this block, it names the settings service, not the boolean.
                            // Any voice playback is stopped before a call can begin.
                            serviceController.getCloudSettings()?.also {
                                stopCurrentVoiceMessagePlayback()
                                if (!it.isAvailable()) {
                                    logWarning("ConversationPresenter", "unable to start ptt, dm unavailable")
                                    this.view?.presentToast("DirectMode accessory is unavailable.")
                                } else {
                                    // The call's events and errors are discarded. pttCallSub holds
                                    // the subscription only so that a false emission or onPause
                                    // can dispose it.
                                    getContact()?.also {contact ->
                                        logDebug("ConversationPresenter", "starting ptt to '${contact.getName()}'")
                                        pttCallSub = it.startPtt(contact).subscribeBy(
                                            onNext = {},
                                            onError = {}
                                        )
                                    }

                                    getGroup()?.also {group ->
                                        logDebug("ConversationPresenter", "starting ptt to '${group.name}'")
                                        pttCallSub = it.startPtt(group).subscribeBy(
                                            onNext = {},
                                            onError = {}
                                        )
                                    }
                                }
                            }
                        } else {
                            // False ends the call by disposing its subscription, and does nothing
                            // when no call is running.
                            pttCallSub?.dispose()
                            pttCallSub = null
                        }
                    }.addTo(resumedSubs)
        }
    }

    /**
     * The availability check runs only when settings exist. With null settings the method falls
     * through, and the later safe calls send nothing.
     */
    fun sendLocation() {
        serviceController.getCloudSettings()?.also {
            if (!it.isAvailable()) {
                logWarning("ConversationPresenter", "unable to send location, dm unavailable")
                view?.presentToast("DirectMode accessory is unavailable.")
                return
            }
        }

        // Location services must be active, or the user is asked to enable them and nothing is
        // sent.
        if (!locationManager.isActive()) {
            logWarning("ConversationPresenter", "unable to send location, services disabled")
            view?.presentEnableLocationServicesAlert()
            return
        }

        // The contact is tried first, and return skips the group. The group is reached only when
        // no contact resolves.
        getContact()?.also {
            logDebug("ConversationPresenter", "sending location to '${it.getName()}'")
            serviceController.getCloudSettings()?.sendLocation(it)
            return
        }

        getGroup()?.also {
            logDebug("ConversationPresenter", "sending location to '${it.name}'")
            serviceController.getCloudSettings()?.sendLocation(it)
            return
        }
    }

    /**
     * Only a zero-length string is ignored, so whitespace-only text is still sent. Routing follows
     * the same contact-then-group order as sendLocation.
     */
    fun sendText(text: String) {
        if (text.isEmpty()) {
            return
        }

        serviceController.getCloudSettings()?.also {
            if (!it.isAvailable()) {
                logWarning("ConversationPresenter", "unable to send text, dm unavailable")
                view?.presentToast("DirectMode accessory is unavailable.")
                return
            }
        }

        getContact()?.also {
            logDebug("ConversationPresenter", "sending '$text' to '${it.getName()}'")
            serviceController.getCloudSettings()?.sendText(it, text)
            return
        }

        getGroup()?.also {
            logDebug("ConversationPresenter", "sending '$text' to '${it.name}'")
            serviceController.getCloudSettings()?.sendText(it, text)
            return
        }
    }

    /**
     * The subscription is cleared before the subjects are pushed, so a pending progress tick
     * cannot overwrite the reset. The item's play state goes to false and its progress to 0.0, and
     * the field is then emptied.
     */
    fun stopCurrentVoiceMessagePlayback() {
        voiceMessagePlaybackSubs.clear()
        playingVoiceMessageItem?.also {
            it.playStateSubject.onNext(false)
            it.progressSubject.onNext(0.0)
        }
        playingVoiceMessageItem = null
    }

    /**
     * True is passed only from onPause, so push-to-talk keeps working in the background. False is
     * passed from onCreate and onResume.
     */
    private fun configureServiceBackgroundPtt(service: CloudUpdateService, background: Boolean) {
        logDebug("ConversationPresenter", "${choose(background, "enabling", "disabling")} background ptt")
        service.setBackgroundPtt(background)
    }

    /**
     * The return inside the contactId block leaves the method whenever contactId is set, even if
     * the repository has no such contact. In that case the group is never consulted.
     */
    private fun configureServiceNotifications(service: CloudUpdateService, notify: Boolean) {
        logDebug("ConversationPresenter", "${choose(notify, "enabling", "disabling")} notifications")
        contactId?.also { id ->
            repository.getContact(id)?.also {
                service.setNotifications(it, notify)
            }
            return
        }

        groupId?.also { id ->
            repository.getGroup(id)?.also {
                service.setNotifications(it, notify)
            }
            return
        }
    }

    /** The conversation's contact, read from the repository; null in a group conversation. */
    @get:JvmName("conversationContact") val contact: Contact? get() = getContact()

    /** The conversation's group, read from the repository; null in a contact conversation. */
    @get:JvmName("conversationGroup") val group: Group? get() = getGroup()

    /**
     * Reads the repository on every call, so callers see the current object. Returns null when no
     * id is set or the lookup finds nothing.
     */
    private fun getContact(): Contact? {
        return contactId?.let {
            repository.getContact(it)
        }
    }

    private fun getGroup(): Group? {
        return groupId?.let {
            repository.getGroup(it)
        }
    }

    /**
     * Requires a non-null contact or group, because with both null the group!! throws. A message
     * is self when its sender id equals the account id and is labelled "You". Otherwise a group
     * message takes the matching member's name, or "?" when no member matches, and a contact
     * message takes the contact's name. Building an item for an active voice message stops any
     * current playback as a side effect, so every update that includes one halts playback.
     */
    private fun getMessageItem(message: Message, account: UserAccount, contact: Contact?, group: Group?): MessageItem {
        val isSelf = message.senderId == account.accountId()
        val sender = if (isSelf) "You" else if (contact == null) group!!.members.firstOrNull { it.getId() == message.senderId }?.getName() ?: "?" else contact.getName()
        return when (message.type) {
            MessageType.VOICE -> if (message.isActiveVoice()) {
                stopCurrentVoiceMessagePlayback()
                ActiveVoiceMessageItem(message, isSelf, sender)
            } else CompleteVoiceMessageItem(message, isSelf, sender)

            else -> MessageItem(message, isSelf, sender)
        }
    }

    /**
     * An empty list skips both the log and the repository call.
     */
    private fun markMessagesRead(toMarkRead: List<Message>) {
        if (toMarkRead.isNotEmpty()) {
            logDebug("ConversationPresenter", "marking ${toMarkRead.size} messages as read")
            // Saved asynchronously; Message::state is excluded, so the stored state is kept while the
            // read flag is written.
            repository.saveMessages(toMarkRead, true, Message::state)
        }
    }

}
