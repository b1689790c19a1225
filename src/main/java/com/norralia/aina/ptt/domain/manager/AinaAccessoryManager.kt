/*
 * Declares an accessory contract with current connection state, connection and button-event
 * streams, and disposal.
 */
package com.norralia.aina.ptt.domain.manager

import com.norralia.aina.ptt.domain.model.AinaButtonEvent
import io.reactivex.Observable

interface AinaAccessoryManager {

    fun getConnected(): Boolean
    val connectedObservable: Observable<Boolean>
    val buttonEventsObservable: Observable<AinaButtonEvent>

    fun dispose()
}
