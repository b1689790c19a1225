package cloud.update.voice

import app.core.radio.domain.voice.state.VoiceState
import app.groups.Group2
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import n.a.a.i.c.contact.Contact2
import java.util.concurrent.TimeUnit

/**
 * One voice call: who it is with (a contact, or a group and who speaks in it) and its states.
 */
class CallInfoHolder(
    val contact: Contact2?,
    val group: Group2?,
    val speaker: Contact2?
) {
    val statusSubject: Subject<VoiceState> = BehaviorSubject.create()

    /**
     * Counts seconds from subscription: 0 after the first second.
     */
    val elapsedTicks: Observable<Long> = Observable.interval(1, TimeUnit.SECONDS)
}
