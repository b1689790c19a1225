/*
 * Logs which ButtonEvent finished; the player is left untouched for reuse.
 */
package app.audio

import android.media.MediaPlayer
import alerts.control.ButtonEvent
import app.common.AppUtils

class PlaybackCompletionListener(
	private val event: ButtonEvent,
) : MediaPlayer.OnCompletionListener {
	override fun onCompletion(mp: MediaPlayer) {
		AppUtils.logDebug("AndroidDMSoundEffects", "finished playing $event")
	}
}
