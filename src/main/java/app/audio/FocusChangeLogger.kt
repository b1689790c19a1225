/*
 * Listener that only logs focus changes, shared so the legacy abandon call can match it.
 */
package app.audio

import android.media.AudioManager
import app.common.AppUtils

object FocusChangeLogger : AudioManager.OnAudioFocusChangeListener {
	override fun onAudioFocusChange(focusChange: Int) {
		AppUtils.logVerbose("AndroidDMAudioManager", "audio focus changed: $focusChange")
	}
}
