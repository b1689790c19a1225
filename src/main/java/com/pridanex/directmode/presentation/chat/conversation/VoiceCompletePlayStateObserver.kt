/*
 * Shows a pause icon while the voice message is playing and a play icon otherwise. The icon goes
 * on the action button, which is found inside the holder's content frame on each call.
 */
package com.pridanex.directmode.presentation.chat.conversation

import android.widget.ImageButton
import com.pridanex.directmode.R.id as ViewIds
import com.pridanex.directmode.R

class VoiceCompletePlayStateObserver (
    private val holder: MessageItemViewHolder
) : Function1<Boolean, Unit>
{
    override fun invoke(playState: Boolean) {
        holder.getContentView().let {
            (it.findViewById<ImageButton>(ViewIds.actionButton)).let { ib ->
                val drawable = when(playState) {
                    true -> {
                        // True means playing, so the button offers pause.
                        ib.context.getDrawable(R.drawable.ic_pause_circle_24dp)
                    }
                    false -> {
                        ib.context.getDrawable(R.drawable.ic_play_circle_outline_white_24dp)
                    }
                }
                ib.setImageDrawable(drawable)
            }
        }
    }
}
