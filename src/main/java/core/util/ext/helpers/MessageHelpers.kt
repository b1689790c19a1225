package core.util.ext.helpers

import app.messages.Message2
import app.messages.MessageState
import app.messages.MessageType

/** A message still being sent or received. */
val Message2.isInProgress: Boolean
    get() = state == MessageState.SENDING || state == MessageState.RECEIVING

/** A voice message still being sent or received, which the conversation shows live. */
fun Message2.isActiveVoice(): Boolean = type == MessageType.VOICE && isInProgress
