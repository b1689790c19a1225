package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.mng.Messenger
import com.seldaria.core.application.messaging.model.Coordinates
import com.seldaria.core.application.messaging.model.GroupInvite
import com.seldaria.core.application.messaging.model.LocationRequest
import com.seldaria.core.application.messaging.model.Message
import com.seldaria.core.application.messaging.model.MessageBase
import com.seldaria.core.application.messaging.model.VoiceMessage
import com.seldaria.core.application.messaging.protocol.MDPacket
import com.seldaria.core.application.messaging.protocol.isAckable
import com.seldaria.core.audio.io.AudioCapture
import com.seldaria.core.audio.io.AudioPlayer
import com.seldaria.core.audio.vocoder.Vocoder
import com.seldaria.core.device.controller.Device
import com.seldaria.core.device.model.Setting
import com.seldaria.core.network.mng.NetworkManager
import com.seldaria.core.network.model.NetworkSocket
import com.seldaria.core.network.protocol.NDPacket
import com.seldaria.util.log.kt.dlog
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.vlog
import com.seldaria.util.log.kt.wlog
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.CompletableSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import kotlin.math.min

/**
 * [Messenger] over the network layer: each outgoing message opens a socket to its target, sends an ident packet
 * (sender name and metadata) then its [MDPacket]s, waits for the ack where the format needs one, and closes.
 * Incoming sockets are read the same way and their messages published per type; voice is decoded and played as it
 * arrives unless [audioMuted].
 */
class BTMessenger(
    private val networkManager: NetworkManager,
    val vocoder: Vocoder,
    private val capture: AudioCapture,
    private val player: AudioPlayer,
    private val device: Device
) : Messenger {

    companion object {
        const val TAG = "MESSENGER"
        var TRACE = false

        /** How long a sender waits for the ack of an ackable message. */
        const val ACK_TIMEOUT_MS = 5000L

        /** Size of the name field of an ident packet. */
        private const val IDENT_NAME_SIZE = 35
    }

    override var senderName: String = ""

    override var audioMuted: Boolean = false

    override var senderMetaData: ByteArray = ByteArray(0)

    private val messageSubject = PublishSubject.create<MessageBase>()
    private val rxDisposables = CompositeDisposable()

    // one message on the air at a time, in the order they were enqueued: sends start one by one, in call order, so
    // they queue for the lock in that order
    private val sendLock = Mutex()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    override fun run() {
        dlog(TAG, "running")
        networkManager.rx()
            .subscribeBy(onError = { e: Throwable -> elog(TAG, e, "error receiving sockets") }, onNext = ::consumeSocket)
            .addTo(rxDisposables)
    }

    override fun stop() {
        dlog(TAG, "stopping")
        rxDisposables.clear()
        scope.coroutineContext.cancelChildren()
        capture.release()
        player.release()
    }

    //------------------------------------------------------------------------------------------------------------------
    // Outgoing
    //------------------------------------------------------------------------------------------------------------------

    override fun newText(targetBtid: Int): Message<String> =
        TextMessage(targetBtid, networkManager.address, senderName, senderMetaData) { msg ->
            send(msg) { MDPacket.text(MDPacket.FLAG_NONE, msg.body) }
        }

    override fun newGeo(targetBtid: Int): Message<Coordinates> =
        GeoMessage(targetBtid, networkManager.address, senderName, senderMetaData) { msg ->
            send(msg) { MDPacket.geo(MDPacket.FLAG_NONE, msg.body) }
        }

    override fun newLocationRequest(targetBtid: Int): Message<LocationRequest> =
        LocationRequestMessage(targetBtid, networkManager.address, senderName, senderMetaData) { msg ->
            send(msg) { MDPacket.locationRequest(MDPacket.FLAG_NONE) }
        }

    override fun newGroupInvite(targetBtid: Int): Message<GroupInvite> =
        GroupInviteMessage(targetBtid, networkManager.address, senderName, senderMetaData) { msg ->
            send(msg) { MDPacket.groupInvite(MDPacket.FLAG_NONE, msg.body) }
        }

    override fun newVoice(targetBtid: Int): VoiceMessage {
        val stopSignal = CompletableSubject.create()
        return BTVoiceMessage(targetBtid, networkManager.address, senderName, senderMetaData,
            stopFunc = { stopSignal.onComplete() },
            enqeueFunc = { msg -> sendVoice(msg, stopSignal) })
    }

    /**
     * Sends one single-packet message: ident, the packet made by [packet], then the ack wait if its format needs one.
     */
    private fun <T : Any> send(msg: BTMessage<T>, packet: () -> MDPacket) {
        msg.state = MessageBase.State.QUEUED
        scope.launch {
            try {
                sendLock.withLock {
                    networkManager.awaitNotBusy()
                    msg.state = MessageBase.State.SENDING
                    val mdp = packet()
                    val socket = networkManager.awaitSocket(msg.targetAddress)
                    try {
                        socket.awaitSendMdp(MDPacket.ident(senderName, senderMetaData))
                        coroutineScope {
                            // listening for the ack starts before the packet goes out
                            val ack = if (mdp.format.isAckable)
                                async(start = CoroutineStart.UNDISPATCHED) { socket.awaitAck(mdp.flags, ACK_TIMEOUT_MS) }
                            else null
                            socket.awaitSendMdp(mdp)
                            ack?.await()
                        }
                    } finally {
                        socket.close().onErrorComplete().await()
                    }
                }
                msg.state = MessageBase.State.DONE
            } catch (e: Throwable) {
                elog(TAG, e, "failed to send $msg")
                msg.state = MessageBase.State.ERROR
            }
        }
    }

    /**
     * Streams captured audio, encoded, to the target until [stopSignal] completes.
     */
    private fun sendVoice(msg: BTVoiceMessage, stopSignal: CompletableSubject) {
        msg.state = MessageBase.State.QUEUED
        scope.launch {
            try {
                sendLock.withLock {
                    if (msg.isStopped) throw IllegalStateException("stopped before it was sent")
                    networkManager.awaitNotBusy()
                    msg.state = MessageBase.State.SENDING
                    val socket = networkManager.openVoiceSocket(msg.targetAddress).await()
                    try {
                        socket.socketSend(MDPacket.ident(senderName, senderMetaData))
                            .andThen(capture.captureVoice()
                                .takeUntil(stopSignal.toObservable<Unit>())
                                .map(VocoderEncoder(this@BTMessenger))
                                .doOnNext(AudioChunkWriter(msg))
                                .map(asVoicePackets())
                                .concatMapCompletable(PacketSocketSender(socket)))
                            .await()
                    } finally {
                        withContext(NonCancellable) { socket.close().onErrorComplete().await() }
                    }
                }
                msg.state = MessageBase.State.DONE
            } catch (e: Throwable) {
                elog(TAG, e, "failed to send $msg")
                msg.state = MessageBase.State.ERROR
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Incoming
    //------------------------------------------------------------------------------------------------------------------

    override fun rxText(): Observable<out Message<String>> =
        messageSubject.filter(TextMessageFilter).map(TextMessageCast)

    override fun rxGeo(): Observable<out Message<Coordinates>> =
        messageSubject.filter(GeoMessageFilter).map(GeoMessageCast)

    override fun rxLocationRequest(): Observable<out Message<LocationRequest>> =
        messageSubject.filter(LocationRequestFilter).map(LocationRequestCast)

    override fun rxVoice(): Observable<out VoiceMessage> =
        messageSubject.filter(BTVoiceMessageFilter).map(BTVoiceMessageCast)

    override fun rxGroupInvites(): Observable<out Message<GroupInvite>> =
        messageSubject.filter(GroupInviteFilter).map(GroupInviteCast)

    /**
     * Reads the packets of one incoming socket: the ident names the sender of the messages after it.
     */
    private fun consumeSocket(socket: NetworkSocket) {
        vlog(TAG, "incoming socket from ${socket.targetAddress}")
        var ident: MDPacket? = null
        val voice = Ref.ObjectRef<BTVoiceMessage>()
        socket.receive()
            .subscribeBy(
                onError = { e: Throwable ->
                    elog(TAG, e, "error receiving")
                    voice.element?.state = MessageBase.State.ERROR
                },
                onComplete = { voice.element?.state = MessageBase.State.DONE },
                onNext = { ndp ->
                    val mdp = MDPacket.fromBytes(ndp.payload)
                    if (TRACE) vlog(TAG, "<< $mdp")
                    when {
                        mdp == null -> wlog(TAG, "dropping a packet that is not a message")
                        mdp.format == MDPacket.FMT_IDENT -> ident = mdp
                        mdp.format == MDPacket.FMT_VOICE -> receiveVoice(ndp, mdp, ident, voice)
                        else -> receiveMessage(socket, ndp, mdp, ident)
                    }
                })
            .addTo(rxDisposables)
    }

    private fun receiveMessage(socket: NetworkSocket, ndp: NDPacket, mdp: MDPacket, ident: MDPacket?) {
        val name = ident?.identName ?: ""
        val metaData = ident?.identMetaData ?: ByteArray(0)
        val message: MessageBase? = when (mdp.format) {
            MDPacket.FMT_TEXT -> TextMessage(ndp.targetAddress, ndp.sourceAddress, name, metaData)
                .apply { body = String(mdp.data) }
            MDPacket.FMT_GEO -> Coordinates.fromBytes(mdp.data)?.let {
                GeoMessage(ndp.sourceAddress, ndp.targetAddress, name, metaData).apply { body = it } }
            MDPacket.FMT_GROUP_INV -> GroupInvite.fromBytes(mdp.data)?.let {
                GroupInviteMessage(ndp.targetAddress, ndp.sourceAddress, name, metaData).apply { body = it } }
            MDPacket.FMT_LOCATION_REQ -> LocationRequestMessage(ndp.targetAddress, ndp.sourceAddress, name, metaData)
            else -> null
        }
        if (message == null) {
            wlog(TAG, "dropping a malformed message: $mdp")
            return
        }
        if (mdp.format.isAckable) {
            socket.socketSend(MDPacket.ack(mdp.flags))
                .subscribeBy(onError = { e: Throwable -> elog(TAG, e, "failed to ack $message") })
        }
        (message as BTMessage<*>).state = MessageBase.State.DONE
        dlog(TAG, "received $message")
        messageSubject.onNext(message)
    }

    /**
     * A START packet begins a new voice message; each packet's audio is appended to it, decoded and played.
     */
    private fun receiveVoice(ndp: NDPacket, mdp: MDPacket, ident: MDPacket?, voice: Ref.ObjectRef<BTVoiceMessage>) {
        if (mdp.flags and MDPacket.FLAG_START != 0 || voice.element == null) {
            voice.element?.state = MessageBase.State.DONE
            voice.element = BTVoiceMessage(ndp.targetAddress, ndp.sourceAddress,
                ident?.identName ?: "", ident?.identMetaData ?: ByteArray(0)).apply {
                state = MessageBase.State.RECEIVING
            }
            dlog(TAG, "receiving ${voice.element}")
            messageSubject.onNext(voice.element)
        }
        AudioChunkWriter(voice.element).accept(mdp.data)
        device[Setting.SIGNAL_STATS]
            .map(SignalStatsCast)
            .subscribeBy(onError = SignalStatsErrorLogger, onSuccess = SignalStatsUpdater(voice))
        if (!audioMuted) player.play(vocoder.decode(mdp.data))
    }

    private val MDPacket.identName: String
        get() = String(data, 0, min(IDENT_NAME_SIZE, data.size)).trimEnd('\u0000')

    private val MDPacket.identMetaData: ByteArray
        get() = if (data.size > IDENT_NAME_SIZE) data.copyOfRange(IDENT_NAME_SIZE, data.size) else ByteArray(0)
}
