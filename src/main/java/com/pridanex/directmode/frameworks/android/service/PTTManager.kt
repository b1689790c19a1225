package com.pridanex.directmode.frameworks.android.service

import app.core.radio.domain.voice.state.VoiceStateHandler

/**
 * Hands out the voice state handler of the running service.
 */
object PTTManager {
    lateinit var handler: VoiceStateHandler

    fun stateHandler(): VoiceStateHandler = handler
}
