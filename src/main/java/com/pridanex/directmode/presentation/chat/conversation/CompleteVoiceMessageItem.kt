/*
 * Voice message item holding play state and progress in BehaviorSubjects, starting at false and
 * 0.0, so each new subscriber gets the latest value at once.
 */
package com.pridanex.directmode.presentation.chat.conversation

import app.messages.Message2
import app.common.AppUtils
import io.reactivex.subjects.BehaviorSubject

class CompleteVoiceMessageItem(
    dmMessage: Message2,
    isSentMessage: Boolean,
    senderName: String
) : MessageItem(dmMessage, isSentMessage, senderName) {

    val playStateSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val progressSubject: BehaviorSubject<Double> = BehaviorSubject.createDefault(0.0)

    /**
     * Computed from the byte count of the message data on each read, not stored.
     */
    val durationMs: Long
        get() = AppUtils.encodedVoiceDurationMillis(dmMessage.data.size)

}
