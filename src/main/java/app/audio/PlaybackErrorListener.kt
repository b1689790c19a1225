/*
 * Logs the event with MediaPlayer's what and extra codes; returning true marks the error handled,
 * so no completion callback follows.
 */
package app.audio

import android.media.MediaPlayer
import alerts.control.ButtonEvent
import app.common.AppUtils

class PlaybackErrorListener(
	private val event: ButtonEvent,
) : MediaPlayer.OnErrorListener {
	override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
		AppUtils.logError("AndroidDMSoundEffects", "error playing $event: $what, $extra")
		return true
	}
}
