/*
 * Holds one message row and styles it. It looks up the day header and content frame by id on each
 * access, and aligns a view right for sent messages and left otherwise. It picks text color by
 * direction and passes voice play state and progress to short-lived observers that update the
 * button and seek bar in the content frame.
 */
package com.pridanex.directmode.presentation.chat.conversation

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pridanex.directmode.R.id as ViewIds
import com.pridanex.directmode.R
import io.reactivex.disposables.CompositeDisposable

class MessageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val completeVoiceSubs = CompositeDisposable()

    fun getDayText(): TextView {
        return itemView.findViewById(ViewIds.tvHeader)
    }

    @get:JvmName("dayTextView") val dayText: TextView get() = getDayText()

    @get:JvmName("contentFrame") val contentView: FrameLayout get() = getContentView()

    /**
     * Each call builds a new observer, which looks up the action button again.
     */
    fun onBindPlayStateChanged(playing: Boolean) = VoiceCompletePlayStateObserver(this).invoke(playing)

    fun onBindProgressChanged(progress: Double) = VoiceCompleteProgressObserver(this).invoke(progress)

    fun getContentView(): FrameLayout {
        return itemView.findViewById(ViewIds.contentView)
    }

    fun adjustBias(sentMessage: Boolean, view: View) {
        (view.layoutParams as? ConstraintLayout.LayoutParams).let { lp ->
            lp?.apply {
                horizontalBias = if(sentMessage) 1f else 0f
            }?.also {
                // Reassigning the params makes the new bias take effect; a view whose params are
                // not ConstraintLayout params is left untouched.
                view.layoutParams = it
            }
        }
    }

    fun adjustTextColor(sentMessage: Boolean, tv: TextView) {
        val color = when(sentMessage) {
            true -> tv.context.getColor(R.color.white)
            else -> tv.context.getColor(R.color.off_white)
        }
        tv.setTextColor(color)
    }

}
