/*
 * Moves the seek bar in the holder's content frame to a playback fraction, animating the change.
 */
package com.pridanex.directmode.presentation.chat.conversation

import android.widget.SeekBar
import com.pridanex.directmode.R.id as ViewIds
import app.common.AppUtils

class VoiceCompleteProgressObserver (
    private val holder: MessageItemViewHolder
) : Function1<Double, Unit>
{
    override fun invoke(progress: Double) {
        holder.getContentView().let {
            // The fraction is scaled to percent first, so 0.25 becomes 25.0.
            it.findViewById<SeekBar>(ViewIds.seekBar).apply { setProgress(AppUtils.toProgress(progress * 100), true) }
        }
    }
}
