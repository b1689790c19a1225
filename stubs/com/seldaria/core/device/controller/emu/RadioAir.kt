package com.seldaria.core.device.controller.emu

import com.seldaria.core.device.controller.Device
import com.seldaria.core.device.controller.GetFailedException
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.model.BatteryStats
import com.seldaria.core.device.model.LoraRadio
import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.model.SignalStats
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the air between radios (SeldariaEmulator simulates one radio and no peers): every
 * [AirDevice] that joined hears what another one transmits, as received RF data, when the frame's
 * time on air has passed and the receiver is tuned like the sender was (hop sequence, spreading
 * factor, bandwidth).
 */
class RadioAir {
    private val radios = CopyOnWriteArrayList<AirDevice>()

    internal fun join(radio: AirDevice) { radios.add(radio) }

    internal fun leave(radio: AirDevice) { radios.remove(radio) }

    /** Sends [frame] from [sender] to every other radio; returns its time on air in ms. */
    internal fun carry(sender: AirDevice, frame: ByteArray): Long {
        val tuning = sender.tuning()
        val millis = sender.timeOnAir(frame.size)
        for (radio in radios) if (radio !== sender) radio.receiveAfter(millis, tuning, frame.copyOf())
        return millis
    }
}

/**
 * Device stand-in for one radio on a [RadioAir]: settings live in a map (the emulator's defaults,
 * with [serialNumber]), transmit puts the frame on the air and completes after its time on air,
 * rfData gives the frames heard. Connected from the start.
 */
class AirDevice(private val air: RadioAir, serialNumber: String) : Device {
    private val settings = ConcurrentHashMap<Setting, Any>(makeDefaultSettingsMap() + (Setting.SERIAL_NUMBER to serialNumber))
    private val stateSubject = BehaviorSubject.createDefault(HardwareConnection.State.CONNECTED)
    private val rfSubject = PublishSubject.create<ByteArray>()
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "air-$serialNumber").apply { isDaemon = true } }

    override var lockedForFwdl = false

    init { air.join(this) }

    internal fun tuning(): List<Any> =
            listOf((settings[Setting.LORA_HOP_SEQ] as IntArray).toList(), settings[Setting.LORA_SF]!!, settings[Setting.LORA_BW]!!)

    internal fun timeOnAir(size: Int): Long = LoraRadio.timeOnAir(settings[Setting.LORA_BW] as Int, settings[Setting.LORA_SF] as Int,
            settings[Setting.LORA_CR] as Int, settings[Setting.LORA_PRMB_SIZE] as Int, size)

    internal fun receiveAfter(millis: Long, senderTuning: List<Any>, frame: ByteArray) {
        executor.schedule({ if (isConnected() && tuning() == senderTuning) rfSubject.onNext(frame) }, millis, TimeUnit.MILLISECONDS)
    }

    override fun set(field: Setting, value: Any): Completable = Completable.fromAction { settings[field] = value }

    override fun get(field: Setting): Single<Any> = Single.defer {
        settings[field]?.let { Single.just(it) } ?: Single.error(GetFailedException(field, IOException("no value")))
    }

    override fun transmit(data: ByteArray): Completable = Completable.defer {
        if (!isConnected()) Completable.error(IOException("hardware is disconnected"))
        else Completable.timer(air.carry(this, data), TimeUnit.MILLISECONDS, Schedulers.from(executor))
    }

    override fun rfData(): Observable<ByteArray> = rfSubject

    override fun connect(retry: Boolean): Completable = Completable.fromAction { air.join(this); stateSubject.onNext(HardwareConnection.State.CONNECTED) }

    override fun disconnect() {
        air.leave(this)
        stateSubject.onNext(HardwareConnection.State.DISCONNECTED)
    }

    override fun dispose() {
        disconnect()
        executor.shutdownNow()
    }

    override fun updateSettingsCache(): Completable = Completable.complete()

    override fun fwdlSend(data: ByteArray) {}

    override fun fwdlData(): Observable<ByteArray> = Observable.never()

    override fun signalStats(): Observable<SignalStats> = Observable.never()

    override fun setSignalStatsUpdatePeriod(periodMillis: Long) {}

    override fun batteryStats(): Observable<BatteryStats> = Observable.never()

    override fun setBatteryStatsUpdatePeriod(periodMillis: Long) {}

    override fun connectionState(): Observable<HardwareConnection.State> = stateSubject

    override fun connectionErrors(): Observable<Throwable> =
            stateSubject.filter { it == HardwareConnection.State.DISCONNECTED }.map { IOException(it.toString()) }

    override fun isConnected(): Boolean = stateSubject.value == HardwareConnection.State.CONNECTED

    override fun setRequestTimeoutPeriod(periodMillis: Long) {}
}
