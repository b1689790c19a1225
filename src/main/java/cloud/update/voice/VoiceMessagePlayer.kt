package cloud.update.voice

import io.reactivex.Completable

/**
 * Plays a stored voice message; completes when the audio has been played.
 */
interface VoiceMessagePlayer {
    fun play(payload: ByteArray): Completable
}
