/*
 * Declares the contract of a messenger: run and stop start and end it, three mutable properties
 * hold the sender's name, audio mute flag and metadata bytes, the new* methods create a message
 * for a target btid, and the rx* methods expose an observable stream for each message kind.
 */
package com.seldaria.core.application.messaging.mng

import com.seldaria.core.application.messaging.model.Coordinates
import com.seldaria.core.application.messaging.model.GroupInvite
import com.seldaria.core.application.messaging.model.LocationRequest
import com.seldaria.core.application.messaging.model.Message
import com.seldaria.core.application.messaging.model.VoiceMessage
import io.reactivex.Observable

interface Messenger {

    fun run()

    fun stop()
    
    var senderName: String

    var audioMuted: Boolean

    var senderMetaData: ByteArray

    fun newText(targetBtid: Int): Message<String>

    fun newGeo(targetBtid: Int): Message<Coordinates>

    fun newLocationRequest(targetBtid: Int): Message<LocationRequest>

    fun newVoice(targetBtid: Int): VoiceMessage

    fun newGroupInvite(targetBtid: Int): Message<GroupInvite>



    /**
     * The out projection lets implementations emit subtypes of each message type.
     */
    fun rxText(): Observable<out Message<String>>

    fun rxGeo(): Observable<out Message<Coordinates>>

    fun rxLocationRequest(): Observable<out Message<LocationRequest>>

    fun rxVoice(): Observable<out VoiceMessage>

    fun rxGroupInvites(): Observable<out Message<GroupInvite>>

}
