/*
 * Plays a sound for each ButtonEvent, creating one MediaPlayer per resource id on first use and
 * reusing it later. A sound that is still playing is rewound and restarted. dispose releases every
 * cached player and clears the context, after which new events only log an error.
 */
package app.audio

import android.content.Context
import android.media.MediaPlayer
import android.util.SparseArray
import alerts.control.ButtonEvent
import alerts.control.ButtonEventListener
import app.common.AppUtils
import common.media.sound.resources.androidResourceId
import java.lang.ref.WeakReference

class AndroidSoundEffects(
	context: Context,
) : ButtonEventListener {

	private val contextRef = WeakReference(context)
	private val owner = context.toString()
	private val players = SparseArray<MediaPlayer>()

	init {
		AppUtils.logInfo("AndroidDMSoundEffects", "init (owner = $owner)")
	}

	override fun onButtonEvent(sound: ButtonEvent) {
		// Players are cached by resource id.
		if (players.get(sound.androidResourceId) == null) {
			val didCreate = contextRef.get()?.let {
				// If MediaPlayer.create returns null, nothing plays and creation is tried again on
				// the next event.
				players.put(sound.androidResourceId, MediaPlayer.create(it, sound.androidResourceId))
				true
			} ?: false
			if (!didCreate) {
				AppUtils.logError("AndroidDMSoundEffects",
					"unable to play $sound, couldn't create a MediaPlayer (did you dispose this instance?)")
				return
			}
		}
		players.get(sound.androidResourceId)?.run {
			if (isPlaying) {
				pause()
				// Rewinds a running sound so the new event restarts it from the beginning.
				seekTo(0)
			}
			setOnCompletionListener(PlaybackCompletionListener(sound))
			setOnErrorListener(PlaybackErrorListener(sound))
			AppUtils.logDebug("AndroidDMSoundEffects", "playing $sound")
			start()
		}
	}

	override fun dispose() {
		// Walks every ButtonEvent so each possible cache key is released.
		ButtonEvent.values().map { it.androidResourceId }.forEach { key ->
			players.get(key)?.let {
				if (it.isPlaying) it.stop()
				it.reset()
				it.release()
			}
			players.remove(key)
		}
		contextRef.clear()
		AppUtils.logInfo("AndroidDMSoundEffects", "disposed (owner = $owner)")
	}

}
