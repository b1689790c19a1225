/*
 * Renders a chat conversation in a RecyclerView, one row per entry in the public items list.
 * getItemViewType picks one of four content layouts from the message type, and for voice messages
 * from the item subclass. onCreateViewHolder inflates a shared row shell and nests that content
 * layout inside its contentView frame. bindItem fills the shared parts first (time, sender,
 * status, resend button, alignment, bubble tint), then the type-specific content, and last the day
 * header, which depends on the previous row's date. Complete voice rows subscribe to the item's
 * play-state and progress streams, and the holder's completeVoiceSubs is cleared on every bind so
 * a recycled row stops following its old item.
 */
package com.pridanex.directmode.presentation.chat.conversation

import app.messages.MessageType
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.device.pridanex.PridanexPhoneManager
import app.messages.MessageState
import com.pridanex.directmode.R
import device.state.DeviceModel2
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.joda.time.format.DateTimeFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import app.rx.scheduler.observeOnMainThread
import core.util.ext.helpers.isInProgress

class MessageItemsAdapter : RecyclerView.Adapter<MessageItemViewHolder>() {

    /**
     * Delegates.observable runs this on every assignment, even one that repeats the current value,
     * so each set redraws all rows.
     */
    var showSenderNames by Delegates.observable(false) { _, _, _ ->
        notifyDataSetChanged()
    }

    /**
     * This and the two listeners below default to no-ops. bindItem copies them into locals, so a
     * replaced listener only reaches rows bound after the change.
     */
    var messageClickListener: (MessageItem) -> Unit = {}

    var voiceMessageActionListener: (CompleteVoiceMessageItem) -> Unit = {}

    var resendMessageClickListener: (MessageItem) -> Unit = {}

    /**
     * Nothing here notifies the adapter when this list changes, so callers must call a notify
     * method after editing it. Header visibility for each row reads the entry just before it.
     */
    val items = mutableListOf<MessageItem>()

    /**
     * The formatter is built lazily once. Binding applies the current default locale at print
     * time, so a locale change still takes effect.
     */
    private val sameWeekDateFormat by lazy { DateTimeFormat.forPattern("EEEE") }

    private val defaultDateFormat by lazy { DateTimeFormat.forPattern("MM/dd/yy") }

    override fun getItemCount() = items.size

    /**
     * The when covers the three message types. Voice is split by item subclass, not by message
     * state, and any other voice subclass throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item.dmMessage.type) {
            MessageType.TEXT -> MESSAGE_ITEM_VIEW_TYPE_TEXT
            MessageType.GEOLOCATION -> MESSAGE_ITEM_VIEW_TYPE_LOCATION
            MessageType.VOICE -> when (item) {
                is ActiveVoiceMessageItem -> MESSAGE_ITEM_VIEW_TYPE_VOICE_ACTIVE
                is CompleteVoiceMessageItem -> MESSAGE_ITEM_VIEW_TYPE_VOICE_COMPLETE
                else -> throw IllegalArgumentException("invalid item type for voice")
            }
        }
    }

    override fun onBindViewHolder(holder: MessageItemViewHolder, position: Int) {
        val item = items[position]
        bindItem(holder, item, position)
    }

    /**
     * Shared row parts are bound first and content-specific views after them. The day header is
     * bound last.
     */
    private fun bindItem(holder: MessageItemViewHolder, item: MessageItem, position: Int) {

        val shouldShowSenderName = showSenderNames
        val messageClickListener = messageClickListener
        val voiceMessageActionListener = voiceMessageActionListener
        val resendMessageClickListener = resendMessageClickListener

        // This drops subscriptions left from the item this recycled holder showed before, so old
        // streams can't update the new row.
        holder.completeVoiceSubs.clear()

        holder.contentView.setOnClickListener { messageClickListener(item) }

        // A new 12-hour formatter is built per bind. For example, a 14:05 message shows as "02:05
        // PM" in an English locale.
        holder.itemView.findViewById<TextView>(R.id.timestampText).text =
            SimpleDateFormat("hh:mm a", Locale.getDefault()).format(item.dmMessage.date)

        holder.itemView.findViewById<TextView>(R.id.senderNameText).apply {
            text = item.senderName
            // The name shows only when the adapter flag is on and the message was not sent by this
            // user.
            visibility = if (shouldShowSenderName && shouldShowSenderName(item)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        holder.itemView.findViewById<TextView>(R.id.statusText).apply {
            // A completed received message gets an empty status, so the line stays blank.
            val statusStr = when (item.dmMessage.state) {
                MessageState.SENDING -> "Sending".asPluralOne()
                MessageState.RECEIVING -> "Receiving".asPluralOne()
                MessageState.COMPLETE -> if (item.isSentMessage) "Sent." else ""
                MessageState.ERROR -> if (item.isSentMessage) "Failed to send." else "Failed to receive."
            }
            text = statusStr
            // Only the error state turns the status red. Every other state is gray.
            setTextColor(when (MessageState.ERROR == item.dmMessage.state) {
                true -> Color.RED
                false -> Color.GRAY
            })
        }
        // The button is visible only for failed messages. The click listener is attached either
        // way, but a hidden button can't be tapped.
        holder.itemView.findViewById<ImageButton>(R.id.resendButton).apply {
            visibility = if (MessageState.ERROR == item.dmMessage.state) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setOnClickListener { resendMessageClickListener(item) }
        }

        // right align sent message content
        holder.adjustBias(item.isSentMessage, holder.itemView.findViewById(R.id.timestampText))
        holder.adjustBias(item.isSentMessage, holder.itemView.findViewById(R.id.senderNameText))
        holder.adjustBias(item.isSentMessage, holder.contentView)
        holder.adjustBias(item.isSentMessage, holder.itemView.findViewById(R.id.statusText))

        val color = when (item.isSentMessage) {
            true -> holder.itemView.context.getColor(R.color.gray)
            false -> holder.itemView.context.getColor(R.color.colorPrimary)
        }
        // mutate() gives this view its own drawable state, so tinting one bubble doesn't recolor
        // others that share the same background resource.
        holder.contentView.background.mutate().setTint(color)

        when (item.dmMessage.type) {
            MessageType.TEXT -> {
                val textView = holder.contentView.findViewById<TextView>(R.id.messageText).apply {
                    // The payload bytes are decoded as UTF-8, the default for Kotlin's
                    // String(ByteArray).
                    text = String(item.dmMessage.data)
                }
                holder.adjustTextColor(item.isSentMessage, textView)
                holder.contentView.findViewById<ConstraintLayout>(R.id.textContentLayout)
                    .setOnClickListener { messageClickListener(item) }
            }
            MessageType.GEOLOCATION -> {

                val textView: TextView =
                    holder.contentView.findViewById<TextView>(R.id.actionLabel)
                holder.adjustTextColor(item.isSentMessage, textView)

                holder.contentView.findViewById<ConstraintLayout>(R.id.locationContentLayout)
                    .setOnClickListener { messageClickListener(item) }
            }
            MessageType.VOICE -> {
                when (item.dmMessage.state) {
                    MessageState.COMPLETE -> {

                        holder.completeVoiceSubs.clear()

                        // Here the branch is chosen by state, while getItemViewType chose the
                        // layout by subclass. A complete voice message whose item isn't a
                        // CompleteVoiceMessageItem throws ClassCastException.
                        item as CompleteVoiceMessageItem

                        // Only on this detected device model is the bubble width set to 180 dp.
                        // Other models keep the layout's own width.
                        if (DeviceModel2.XP5S == PridanexPhoneManager.detectModel()) {
                            val contentLayout: ConstraintLayout =
                                holder.contentView.findViewById(R.id.voiceCompleteContentLayout)
                            val layoutParams = contentLayout.layoutParams.apply {
                                width = 180.dpToPhysicalPx(contentLayout.context).toPx()
                            }
                            contentLayout.layoutParams = layoutParams
                        }

                        // Worked example: 125000 ms gives 125 seconds and 2 minutes, so the
                        // duration format gets 2 and 125 % 60 = 5.
                        val (durationSeconds, durationMinutes) = TimeUnit.MILLISECONDS.let {
                            val durationMs = item.durationMs
                            it.toSeconds(durationMs) to it.toMinutes(durationMs)
                        }

                        holder.contentView.findViewById<TextView>(R.id.durationText).apply {
                            text = context.getString(R.string.fmt_duration_mm_ss, durationMinutes, durationSeconds % 60)
                        }.also {
                            holder.adjustTextColor(item.isSentMessage, it)
                        }

                        // The bar only displays progress. It is disabled so the user can't drag
                        // it.
                        holder.contentView.findViewById<SeekBar>(R.id.seekBar).apply {
                            isEnabled = false
                        }

                        holder.contentView.findViewById<ImageButton>(R.id.actionButton)
                            .setOnClickListener { voiceMessageActionListener(item) }

                        // Both subscriptions go into completeVoiceSubs, so the clear at the start
                        // of the next bind of this holder disposes them.
                        item.playStateSubject.observeOnMainThread(true)
                            .subscribeBy(onNext = {
                                holder.onBindPlayStateChanged(it)
                            })
                            .addTo(holder.completeVoiceSubs)

                        item.progressSubject.observeOnMainThread(true)
                            .subscribeBy(onNext = {
                                holder.onBindProgressChanged(it)
                            })
                            .addTo(holder.completeVoiceSubs)
                    }
                    else -> {
                        // Voice messages that are neither complete nor in progress bind no
                        // duration here.
                        if (item.dmMessage.isInProgress) {
                            // The cast throws if an in-progress voice message isn't an
                            // ActiveVoiceMessageItem.
                            item as ActiveVoiceMessageItem

                            val (activeDurationSeconds, activeDurationMinutes) = TimeUnit.MILLISECONDS.let {
                                // The duration comes from the current byte count of the payload,
                                // not from a stored length.
                                val duration = item.dmMessage.data.size.encodedVoiceDurationMillis()
                                it.toSeconds(duration) to it.toMinutes(duration)
                            }

                            holder.itemView.findViewById<TextView>(R.id.activeDuration).apply {
                                text = context.getString(R.string.fmt_duration_mm_ss, activeDurationMinutes, activeDurationSeconds % 60)
                            }.also {
                                holder.adjustTextColor(item.isSentMessage, it)
                            }
                        }
                    }
                }
            }
        }

        // message date formatting
        val (currentDate, messageDate) = Calendar.getInstance().time to item.dmMessage.date

        val daysSinceDate = currentDate.daysSinceDate(messageDate)
        // The buckets are 0 for "Today", 1 for "Yesterday", and 2 to 7 for the full weekday name,
        // so 3 days back prints that day's name. Anything else, including negative counts, prints
        // MM/dd/yy.
        holder.dayText.text = when {
            0 == daysSinceDate -> "Today"
            1 == daysSinceDate -> "Yesterday"
            2 <= daysSinceDate && 7 >= daysSinceDate -> sameWeekDateFormat
                .withLocale(Locale.getDefault()).print(messageDate.time)
            else -> defaultDateFormat.withLocale(Locale.getDefault()).print(messageDate.time)
        }

        // The first row always shows its day header. A later row hides it when the previous
        // message falls on the same day, so one header tops each run of same-day messages.
        if (0 == position) {
            holder.dayText.visibility = View.VISIBLE
        } else {
            val prevMessageDate = items[position - 1].dmMessage.date
            holder.dayText.visibility = if (0 == prevMessageDate.daysSinceDate(messageDate).toInt()) View.GONE else View.VISIBLE
        }
    }

    /**
     * The shell is inflated first. The content is inflated with the frame as parent so it gets the
     * frame's layout params, then added by hand because attachToRoot is false.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.rv_message_item, parent, false)
        val contentView = when (viewType) {
            MESSAGE_ITEM_VIEW_TYPE_TEXT -> {
                layoutInflater.inflate(
                    R.layout.rv_message_item_content_text,
                    itemView.findViewById<FrameLayout>(R.id.contentView),
                    false
                )
            }
            MESSAGE_ITEM_VIEW_TYPE_LOCATION -> {
                layoutInflater.inflate(
                    R.layout.rv_message_item_content_location,
                    itemView.findViewById<FrameLayout>(R.id.contentView),
                    false
                )
            }
            MESSAGE_ITEM_VIEW_TYPE_VOICE_ACTIVE -> {
                layoutInflater.inflate(
                    R.layout.rv_message_item_content_voice_active,
                    itemView.findViewById<FrameLayout>(R.id.contentView),
                    false
                )
            }
            MESSAGE_ITEM_VIEW_TYPE_VOICE_COMPLETE -> {
                layoutInflater.inflate(
                    R.layout.rv_message_item_content_voice_complete,
                    itemView.findViewById<FrameLayout>(R.id.contentView),
                    false
                )
            }
            else -> throw IllegalStateException("unknown item view type: $viewType")
        }
        itemView.findViewById<FrameLayout>(R.id.contentView).addView(contentView)

        return MessageItemViewHolder(itemView)
    }

    /**
     * Sender names only ever show on received messages.
     */
    private fun shouldShowSenderName(item: MessageItem): Boolean = with(item) {
        return !isSentMessage
    }

    /**
     * These are distinct keys that map getItemViewType's result to a content layout in
     * onCreateViewHolder.
     */
    companion object {
        private const val MESSAGE_ITEM_VIEW_TYPE_TEXT = 10
        private const val MESSAGE_ITEM_VIEW_TYPE_LOCATION = 20
        private const val MESSAGE_ITEM_VIEW_TYPE_VOICE_ACTIVE = 30
        private const val MESSAGE_ITEM_VIEW_TYPE_VOICE_COMPLETE = 40
    }
}
