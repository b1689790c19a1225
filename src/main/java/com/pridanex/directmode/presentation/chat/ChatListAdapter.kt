package com.pridanex.directmode.presentation.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.common.AppUtils
import com.pridanex.directmode.R
import com.pridanex.directmode.R.id as ViewIds
import org.joda.time.format.DateTimeFormat
import java.util.Date
import java.util.Locale
import kotlin.properties.Delegates

/**
 * Base ChatListAdapter
 */
class ChatListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /* START - OBSERVABLE PROPERTIES -------------------------------------- */

    /*
     * Are the checkboxes in each row shown or hidden.
     */
    var showCheckboxes by Delegates.observable(false) { _, _, _ ->
        this.notifyDataSetChanged()
    }

    /* END - OBSERVABLE PROPERTIES ---------------------------------------- */

    /* START - CALLBACK PROPERTIES ---------------------------------------- */

    /**
     * If a message is clicked, then return this parameter Chat instance.
     */
    @JvmField var messageClickedCallback: (Chat) -> Unit = { }

    /**
     * If a message is long_clicked, then return this parameter Chat instance.
     */
    @JvmField var messageLongClickCallback: (Chat) -> Unit = { }

    /* END - CALLBACK PROPERTIES ------------------------------------------ */

    /* START - DATA PROPERTIES -------------------------------------------- */

    val chats = mutableListOf<Chat>()
    /**
     * Keyed by Chat through its equals, so rows with equal title, summary, date and unread count
     * share one entry.
     */
    val checkStates = mutableMapOf<Chat, Boolean>()

    /* END - DATA PROPERTIES ----------------------------------------------- */

    /**
     * RecyclerView update functions.
     */
    override fun getItemCount(): Int {
        return chats.size
    }

    /**
     * RecyclerView update functions.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ChatViewHolder.
        holder as ChatViewHolder

        val chat = chats[position]
        // Captured at bind time. Changing showCheckboxes rebinds every row through
        // notifyDataSetChanged.
        val showCheckboxes = showCheckboxes
        val checked = checkStates[chat] ?: false
        val checkSet = { c: Chat, b: Boolean -> checkStates[c] = b }
        val msgClick: (Chat) -> Unit = { messageClickedCallback(it) }
        val msgLongClick: (Chat) -> Unit = { messageLongClickCallback(it) }

        val rowRoot = holder.itemView
        rowRoot.findViewById<TextView>(ViewIds.titleText).apply {
            text = chat.title
        }
        rowRoot.findViewById<TextView>(ViewIds.summaryText).apply {
            text = chat.messageSummary
        }
        rowRoot.findViewById<TextView>(ViewIds.timestampText).apply {
            // The day gap picks the format. For example, 0 gives "09:05 PM", 1 gives "Yesterday",
            // 2 to 7 give the weekday name, and anything else, including a negative gap, gives
            // "04/12/23".
            text = when (AppUtils.daysBetween(chat.date, Date())) {
                0 -> {
                    DateTimeFormat.forPattern("hh:mm a").withLocale(Locale.getDefault()).print(chat.date.time)
                }
                1 -> {
                    "Yesterday"
                }
                in 2..7 -> {
                    DateTimeFormat.forPattern("EEEE").withLocale(Locale.getDefault()).print(chat.date.time)
                }
                else -> {
                    DateTimeFormat.forPattern("MM/dd/yy").withLocale(Locale.getDefault()).print(chat.date.time)
                }
            }
        }
        rowRoot.findViewById<TextView>(ViewIds.unreadCountText).apply {
            // A count of 0 hides the badge. The text is still set so a recycled view never shows a
            // stale number.
            isVisible = chat.unreadCount > 0
            text = chat.unreadCount.toString()
        }
        rowRoot.findViewById<CheckBox>(ViewIds.checkBoxChat).apply {
            isVisible = showCheckboxes
            // The listener is attached before isChecked is set. That way a recycled view's old
            // listener cannot write into another chat's entry, and the assignment below is written
            // back into checkStates. While checkboxes are hidden, this writes false.
            setOnCheckedChangeListener { _, b ->
                checkSet(chat, b)
            }
            isChecked = showCheckboxes && checked
        }
        rowRoot.setOnClickListener {
            // In checkbox mode a tap toggles the box, and the tap is still reported through the
            // callback.
            if (showCheckboxes) {
                rowRoot.findViewById<CheckBox>(ViewIds.checkBoxChat).apply {
                    isChecked = !isChecked
                }
            }
            msgClick(chat)
        }
        rowRoot.setOnFocusChangeListener { _, hasFocus ->
            rowRoot.findViewById<TextView>(ViewIds.titleText).apply {
                isSelected = hasFocus
            }
            rowRoot.findViewById<TextView>(ViewIds.summaryText).apply {
                isSelected = hasFocus
            }
        }
        rowRoot.setOnLongClickListener {
            // A long press always checks the box, even when it is hidden, so the row is recorded
            // as checked.
            rowRoot.findViewById<CheckBox>(ViewIds.checkBoxChat).apply {
                if (!isChecked) {
                    isChecked = true
                }
            }
            msgLongClick(chat)
            // Returning false leaves the long click unconsumed.
            false
        }
    }

    /**
     * RecyclerView update functions.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.rv_chat,
                parent,
                false)
        return ChatViewHolder(v)
    }

    // Class ViewHolder
    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
