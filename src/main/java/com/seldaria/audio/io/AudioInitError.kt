/*
 * Exception for audio setup failures that can carry the AudioRecord or AudioTrack involved, or
 * wrap a cause; unset fields stay null.
 */
package com.seldaria.audio.io

import android.media.AudioRecord
import android.media.AudioTrack

class AudioInitError : Exception {
	var audioRecord: AudioRecord? = null
	var audioTrack: AudioTrack? = null

	constructor(audioRecord: AudioRecord) : super() {
		this.audioRecord = audioRecord
	}

	constructor(audioTrack: AudioTrack) : super() {
		this.audioTrack = audioTrack
	}

	constructor(cause: Throwable) : super(cause)
}
