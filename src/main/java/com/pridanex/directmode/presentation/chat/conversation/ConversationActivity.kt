/*
 * Shows one conversation, with either a single contact or a group, and forwards every user action
 * to a ConversationPresenter while carrying out the presenter's ConversationView callbacks.
 * onCreate builds the message list and its click, voice-playback and resend listeners. It then
 * requires exactly one of two Intent extras, copies that id into the presenter, and only then
 * calls presenter.onCreate(this). Voice playback state lives on the presenter
 * (playingVoiceMessageItem and voiceMessagePlaybackSubs) and is shared with the adapter listener
 * here. The view callbacks post their UI work through runOnUiThread.
 */
package com.pridanex.directmode.presentation.chat.conversation

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.pridanex.directmode.R
import app.common.AppUtils.logInfo as info
import app.common.AppUtils.logWarning as warn
import app.contact.model.ParcelableContact
import app.group.parcel.ParcelableItemGroup
import n.a.a.i.c.contact.Contact2
import app.messages.MessageType
import com.pridanex.directmode.presentation.common.activity.DMActivity
import com.pridanex.directmode.presentation.maps.MapsActivity
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_conversation.*
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

class ConversationActivity : DMActivity<ConversationPresenter>(), ConversationView {

    /**
     * Built on first use from dataRepository, preferences, serviceController, locationManager and
     * pttButtonReceiver, so those are only read once the activity is running.
     */
    override val presenter: ConversationPresenter by lazy {
        ConversationPresenter(
                dataRepository,
                preferences,
                serviceController,
                locationManager,
                pttButtonReceiver
        )
    }

    /**
     * The observable callback runs after the new value is stored, so reading inputsEnabled inside
     * it gives the new value. Assigning the current value again, such as true when it is already
     * true, leaves the three views untouched.
     */
    override var inputsEnabled: Boolean by Delegates.observable(true) {
        _, old, new ->
            if (new != old) {
                info("ConversationActivity", "inputs "
                        + (if (inputsEnabled) "enabled" else "disabled"))

                textField.isEnabled = inputsEnabled
                sendTextButton.isEnabled = inputsEnabled
                sendLocationButton.isEnabled = inputsEnabled
            }
        }

    /**
     * The cast holds only after onCreate has installed the MessageItemsAdapter. Before that the
     * adapter is null and the cast throws.
     */
    val messagesAdapter: MessageItemsAdapter
        get() = messageRecycler.adapter as MessageItemsAdapter

    /**
     * The steps run in a set order: layout, toolbar, list and listeners, Intent checks, then ids.
     * presenter.onCreate(this) comes last so contactId or groupId is already set when the
     * presenter starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)

        setupToolbar(toolbar) {
            presenter.view?.finish()
        }

        messageRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        messageRecycler.adapter = MessageItemsAdapter().apply {
            messageClickListener = {
                delegateMessageClick(it)
            }

            // Three cases: tapping the playing item while it is paused resumes it, tapping it
            // while it plays stops it, and tapping any other item stops current playback and
            // starts that item from the beginning.
            voiceMessageActionListener = { item ->
                if (item === presenter.playingVoiceMessageItem) {
                    // A null play state is not equal to false, so it takes the stop branch.
                    if (item.playStateSubject.value == false) {
                        val vmp = presenter.serviceController.voiceMessagePlayer

                        // it was stopped.  Start it
                        vmp?.also {
                            // The ticker adds stepSize every 100 ms, so progress runs from 0 to 1
                            // over durationMs. For example, 5000 ms gives a step of 0.02, and 50
                            // ticks reach 1.0.
                            val stepSize = 100.0 / item.durationMs

                            item.playStateSubject.onNext(true)

                            // Progress is a fraction, so 0.4 of a 5000 ms message gives 2000 ms.
                            // That becomes 2000/10*11 = 2200, with the integer division done
                            // first. copyOfRange needs that offset to be no larger than
                            // payload.size.
                            val ms = ((item.progressSubject.value ?: 0.0) * item.durationMs).toLong()
                            val offset = ms/10 * 11     // start offset into the payload, scaled up by a tenth

                            val payload = item.dmMessage.data
                            // Both the playback and the ticker go into voiceMessagePlaybackSubs,
                            // so one clear() stops both. Completion or error ends playback through
                            // the presenter.
                            it.play(payload.copyOfRange(offset.toInt(), payload.size))
                                    .subscribeBy(
                                            onError = { presenter.stopCurrentVoiceMessagePlayback() },
                                            onComplete = { presenter.stopCurrentVoiceMessagePlayback() })
                                    .addTo(presenter.voiceMessagePlaybackSubs)

                            // RxJava's interval emits on its computation scheduler by default, so
                            // these progress updates arrive off the main thread.
                            Observable.interval(100L, TimeUnit.MILLISECONDS)
                                    .subscribeBy(onNext = {
                                        item.progressSubject.onNext((item.progressSubject.value ?: 0.0) + stepSize)
                                    })
                                    .addTo(presenter.voiceMessagePlaybackSubs)
                        }
                    } else {
                        // stop
                        presenter.voiceMessagePlaybackSubs.clear()
                        // Here item is the playing item. It is marked paused and its progress is
                        // re-emitted, so the resume branch later restarts from that point.
                        presenter.playingVoiceMessageItem?.also {
                            it.playStateSubject.onNext(false)
                            it.progressSubject.onNext(item.progressSubject.value ?: 0.0)
                        }
                    }
                } else {
                    // stop whatever's going on and start this one
                    presenter.stopCurrentVoiceMessagePlayback()

                    val vmp = presenter.serviceController.voiceMessagePlayer
                    // With no player, nothing plays, and playingVoiceMessageItem stays as
                    // stopCurrentVoiceMessagePlayback left it.
                    vmp?.also {
                        presenter.playingVoiceMessageItem = item

                        item.playStateSubject.onNext(true)

                        // A newly chosen item plays its whole payload from the start.
                        it.play(item.dmMessage.data)
                                .subscribeBy(
                                        onError = { presenter.stopCurrentVoiceMessagePlayback() },
                                        onComplete = { presenter.stopCurrentVoiceMessagePlayback() })
                                .addTo(presenter.voiceMessagePlaybackSubs)

                        val stepSize = 100.0 / item.durationMs

                        Observable.interval(100L, TimeUnit.MILLISECONDS)
                                .subscribeBy(onNext = {
                                    item.progressSubject.onNext((item.progressSubject.value ?: 0.0) + stepSize)
                                })
                                .addTo(presenter.voiceMessagePlaybackSubs)
                    }
                }
            }

            resendMessageClickListener = {
                delegateResendAction(it)
            }
        }

        // scroll to the bottom when the message list gets shorter
        messageRecycler.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                // The 100 ms delay lets the layout settle. The itemCount check runs when the
                // delayed task fires, so an empty list is never scrolled to -1.
                messageRecycler.postDelayed({
                    messagesAdapter.apply {
                        if (itemCount > 0) {
                            messageRecycler.smoothScrollToPosition(itemCount - 1)
                        }
                    }
                }, 100L)
            }
        }

        sendLocationButton.setOnClickListener {
            presenter.sendLocation()
        }

        sendTextButton.setOnClickListener {
            // A null text is sent as an empty string. The field is then cleared and focused for
            // the next message.
            presenter.sendText(textField.text?.toString() ?: "")
            textField.text?.clear()
            textField.requestFocus()
        }

        // IME send repeats the send-button steps. Returning false leaves the action unconsumed, so
        // the default editor handling still runs.
        textField.setOnEditorActionListener { _, actionId, _ ->
            if (EditorInfo.IME_ACTION_SEND == actionId) {
                presenter.sendText(textField.text?.toString() ?: "")
                textField.text?.clear()
                textField.requestFocus()
            }

            false
        }

        // Together with the next check, this requires exactly one of the two extras: neither
        // present throws, and both present throws.
        if (!intent.hasExtra("com.pridanex.directmode.presentation.chat.conversation.contact")
                && !intent.hasExtra("com.pridanex.directmode.presentation.chat.conversation.group")) {
            throw IllegalArgumentException("this activity requires one of the following extras in " +
                    "its Intent: com.pridanex.directmode.presentation.chat.conversation.contact or " +
                    "com.pridanex.directmode.presentation.chat.conversation.group")
        }

        if (intent.hasExtra("com.pridanex.directmode.presentation.chat.conversation.contact")
                && intent.hasExtra("com.pridanex.directmode.presentation.chat.conversation.group")) {
            throw IllegalArgumentException("the supplied Intent can only have ONE of the following extras: " +
                    "com.pridanex.directmode.presentation.chat.conversation.contact or " +
                    "com.pridanex.directmode.presentation.chat.conversation.group")
        }

        // If an extra is present but is not of the requested Parcelable type, this gives null and
        // that id stays unset.
        intent.getParcelableExtra<ParcelableContact>("com.pridanex.directmode.presentation.chat.conversation.contact")?.also {
            presenter.contactId = it.id
        }

        intent.getParcelableExtra<ParcelableItemGroup>("com.pridanex.directmode.presentation.chat.conversation.group")?.also {
            presenter.groupId = it.groupId
        }

        presenter.onCreate(this)
    }

    /**
     * Only geolocation messages react to a click. A sent message maps the own account, labelled
     * "You", by its phone number. A received one maps the conversation contact, or in a group the
     * member whose id equals senderId. If no member matches, nothing opens.
     */
    private fun delegateMessageClick(item: MessageItem) {
        val presenter = presenter
        if (item.dmMessage.type == MessageType.GEOLOCATION) {
            if (item.isSentMessage) {
                presenter.repository.account?.also {
                    presenter.view?.presentMapsViewForContactLocation(Contact2("You", it.phoneNumber),
                            item.dmMessage.date.time)
                }
            } else {
                val contact = presenter.contact
                if (contact != null) {
                    presenter.view?.presentMapsViewForContactLocation(contact, item.dmMessage.date.time)
                } else {
                    presenter.group?.members
                            ?.firstOrNull { it.id == item.dmMessage.senderId }
                            ?.also {
                                presenter.view?.presentMapsViewForContactLocation(it, item.dmMessage.date.time)
                            }
                }
            }
        }
    }

    /**
     * Resend adds the item to the repository and sends the content again. Text is rebuilt from the
     * UTF-8 payload, while a location is taken anew by sendLocation. The ordinal cases follow
     * MessageType's declaration order.
     */
    private fun delegateResendAction(item: MessageItem) {
        val presenter = presenter
        // ordinal 0 carries text, ordinal 1 a location
        when (item.dmMessage.type.ordinal) {
            0 -> {
                val text = String(item.dmMessage.data, Charsets.UTF_8)
                presenter.repository.addMessage(item)
                presenter.sendText(text)
            }
            1 -> {
                presenter.repository.addMessage(item)
                presenter.sendLocation()
            }
            else -> warn("ConversationPresenter",
                    "resend not supported for message type ${item.dmMessage.type}")
        }
    }

    override fun onPause() {
        super.onPause()

        // Clears the PTT pressed state so a press is not left held once the activity leaves the
        // foreground.
        pttButtonReceiver.setPressed(false)
    }

    override fun presentEnableLocationServicesAlert() {
        runOnUiThread {
            // A dialog is not shown on an activity that is already finishing.
            if (!isFinishing) {
                AlertDialog.Builder(this@ConversationActivity).apply {
                    setTitle(getString(R.string.title_location_services_disabled))
                    setMessage(getString(R.string.msg_location_services_disabled))
                    // The settings screen is reached through presenter.view, which is skipped if
                    // the presenter has no view.
                    setPositiveButton(getString(R.string.action_open_settings)) { d, _ ->
                        presenter.view?.presentLocationSettings()
                        d.cancel()
                    }
                    setNegativeButton(getString(R.string.action_not_now)) { d, _ ->
                        d.cancel()
                    }
                    create().show()
                }
            }
        }
    }

    override fun presentFatalAlert(message: String) {
        doPresentFatalErrorAlert(message = message)
    }

    override fun presentLocationSettings() {
        runOnUiThread {
            info("ConversationActivity", "starting system location settings activity")
            // Opens the system location-source settings screen.
            startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    override fun presentMapsViewForContactLocation(contact: Contact2, timestamp: Long) {
        runOnUiThread {
            // MapsActivity gets the contact id and the message timestamp, so it can show where
            // that contact was at that time.
            startActivity(Intent(this, MapsActivity::class.java).apply {
                action = "com.pridanex.directmode.presentation.maps.showContactLocation"
                putExtra("com.pridanex.directmode.presentation.maps.contactMsiSdn", contact.id)
                putExtra("com.pridanex.directmode.presentation.maps.contactLocationTimestamp", timestamp)

                info("ConversationActivity", "starting MapsActivity")
            })
        }
    }

    /**
     * Both overlay callbacks are deliberately empty in this screen.
     */
    override fun presentPttOverlay() {}

    override fun dismissPttOverlay() {}

    override fun presentToast(message: String) {
        doPresentToast(message)
    }

    /**
     * The channel label works like this: a negative channel gives None, 0 gives Broadcast (All),
     * and a positive channel with code 0 gives "Channel n Broadcast". So 3 and 5 give "Channel 3
     * Code 5". A positive channel with a negative code throws, inside the UI-thread block.
     */
    override fun presentUnJoinedCCGroupAlert(currentChannel: Int, currentCode: Int) {
        runOnUiThread {
            if (!isFinishing) {
                val channelName = when {
                    currentChannel < 0 -> "None"
                    currentChannel == 0 -> "Broadcast (All)"
                    currentChannel > 0 && currentCode == 0 -> "Channel $currentChannel Broadcast"
                    currentChannel > 0 && currentCode > 0 -> "Channel $currentChannel Code $currentCode"
                    else -> throw IllegalArgumentException("invalid channel/code: $currentChannel/$currentCode")
                }
                
                AlertDialog.Builder(this@ConversationActivity).apply {
                    setTitle("Read-only DataMode")
                    setMessage("You've selected '$channelName', so this conversation is currently read-only.")
                    setPositiveButton(getString(R.string.action_ok)) { d, _ ->
                        d.cancel()
                    }

                    create().show()
                }
            }
        }
    }

    override fun setSenderNamesEnabled(value: Boolean) {
        runOnUiThread {
            // The flag is set on the adapter from the UI thread.
            messagesAdapter.showSenderNames = value
        }
    }

    override fun setTitle(value: String) {
        runOnUiThread {
            // If there is no action bar, the title is silently not shown.
            supportActionBar?.apply {
                title = value
            }
        }
    }

    /**
     * The whole list is replaced first, then the adapter is notified either fully or by the given
     * indices.
     */
    override fun updateMessageList(list: List<MessageItem>, deletions: IntArray, insertions: IntArray,
                                   changes: IntArray) {
        runOnUiThread {
            // Only an empty adapter receiving a list with no index arrays counts as the first
            // load.
            val initialLoad = messagesAdapter.itemCount == 0
                    && insertions.isEmpty() && deletions.isEmpty() && changes.isEmpty()

            messagesAdapter.apply {
                items.clear()
                items.addAll(list)

                // With no indices, the whole list is treated as changed; otherwise removals go
                // first, from the highest index down, then insertions, then changes.
                if (deletions.isEmpty() && insertions.isEmpty() && changes.isEmpty()) {
                    notifyDataSetChanged()
                } else {
                    // Removals go highest first, so indices [2, 5] remove 5 and then 2, and the
                    // first removal does not shift the second.
                    deletions.sortedDescending().forEach { notifyItemRemoved(it) }
                    insertions.forEach { notifyItemInserted(it) }
                    changes.forEach { notifyItemChanged(it) }
                }
            }

            if (initialLoad) {
                // The first load jumps to the last message without animation and focuses the text
                // field.
                messageRecycler.scrollToPosition(messagesAdapter.itemCount - 1)
                textField.requestFocus()
            } else if (insertions.isNotEmpty()) {
                messagesAdapter.apply {
                    if (itemCount > 0) {
                        messageRecycler.smoothScrollToPosition(itemCount - 1)
                    }
                }
            }
        }
    }
}
