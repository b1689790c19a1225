package com.seldaria.core.device.controller.emu

import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.model.Event
import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.protocol.BHP
import com.seldaria.core.device.protocol.extractPayload
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the serial link to a radio module that sits on a [RadioAir] (so a peer radio hears
 * it), speaking the host protocol as SeldariaEmulator does: settings requests are answered from the
 * radio's settings, RF_DATA from the host goes on the air and is acknowledged with RF_DATA_SENT once
 * its time on air has passed, and frames heard on the air reach the host as RF_DATA events.
 * Host writes are handled one at a time on the link's own thread.
 */
class AirConnection(air: RadioAir, serialNumber: String) : HardwareConnection {
    val radio = AirDevice(air, serialNumber)
    private val parser = BHP.Parser()
    private val data = PublishSubject.create<ByteArray>()
    private val state = BehaviorSubject.createDefault(HardwareConnection.State.CONNECTED)
    private val link = Executors.newSingleThreadExecutor { Thread(it, "air-link-$serialNumber").apply { isDaemon = true } }

    init {
        parser.requests().subscribe { answer(it) }
        parser.events().filter { it.event == Event.RF_DATA }.subscribe { packet ->
            radio.transmit(packet.payload).subscribe({ send(BHP.Packet.Builder().event(Event.RF_DATA_SENT).build()) }, {})
        }
        radio.rfData().subscribe { send(BHP.Packet.Builder().event(Event.RF_DATA).withData(it).build()) }
    }

    private fun send(packet: BHP.Packet) = data.onNext(packet.bytes)

    private fun answer(request: BHP.Packet) {
        val setting = request.setting ?: return
        if (request.payload.isNotEmpty()) radio.set(setting, decode(setting, request)).blockingAwait()
        val response = BHP.Packet.Builder().response(setting)
        when (val value = radio.get(setting).blockingGet()) {
            is Int -> response.withData(value)
            is IntArray -> response.withData(value)
            is Boolean -> response.withData(value)
            is String -> response.withData(value.toByteArray())
            is ByteArray -> response.withData(value)
        }
        send(response.build())
    }

    private fun decode(setting: Setting, request: BHP.Packet): Any = when (setting.dataType) {
        Int::class -> request.extractPayload<Int>()
        IntArray::class -> request.extractPayload<IntArray>()
        Boolean::class -> request.extractPayload<Boolean>()
        String::class -> request.extractPayload<String>()
        else -> request.payload
    }

    override fun write(data: ByteArray) { link.execute { parser.parse(data) } }

    override fun connect(): Completable = Completable.fromAction { state.onNext(HardwareConnection.State.CONNECTED) }

    override fun listen(timeout: Long, units: TimeUnit): Completable = Completable.complete()

    override val observable: Observable<ByteArray> get() = data

    override fun disconnect() = state.onNext(HardwareConnection.State.DISCONNECTED)

    override fun isConnected(): Boolean = state.value == HardwareConnection.State.CONNECTED

    override fun state(): Observable<HardwareConnection.State> = state
}
