/*
 * Emulates a radio peripheral behind the HardwareConnection interface, with no hardware attached.
 * Bytes passed to write travel through a rendezvous channel to a response coroutine that feeds the
 * BHP parser, and the parser's decoded requests and events are answered by pushing packet bytes
 * out on observable. Settings live in a mutable map seeded from makeDefaultSettingsMap, and a
 * battery coroutine drains the charge and disconnects when it reaches zero. connect and listen
 * move the state through CONNECTING to CONNECTED after a random delay, then startIo wires up the
 * parser and coroutines; disconnect, or an empty battery, runs stopIo to tear them down.
 */
package com.seldaria.core.device.controller.emu

import com.seldaria.core.device.model.BatteryStats
import com.seldaria.core.device.model.LoraRadio
import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.model.Setting.*
import com.seldaria.core.device.protocol.BHP
import com.seldaria.util.ByteUtils

import java.nio.ByteOrder
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.controller.HardwareConnection.State.CONNECTED
import com.seldaria.core.device.controller.HardwareConnection.State.CONNECTING
import com.seldaria.core.device.controller.HardwareConnection.State.DISCONNECTED
import com.seldaria.core.device.model.Event.BATTERY_STATUS
import com.seldaria.core.device.model.Event.BATTERY_STATUS_REQUEST
import com.seldaria.core.device.model.Event.RF_DATA
import com.seldaria.core.device.model.Event.RF_DATA_SENT
import com.seldaria.core.device.protocol.extractPayload
import com.seldaria.util.log.kt.dlog
import com.seldaria.util.log.kt.vlog
import com.seldaria.util.log.kt.wlog
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.random.Random
import kotlin.random.nextLong
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

fun bhpPacketBuilder(): BHP.Packet.Builder = BHP.Packet.Builder()

/**
 * Packs five floats in the fixed order timeToEmpty, chargeLevel, temp, voltage, currentDraw,
 * little-endian; this is the BATTERY_STATUS payload, so a reader must decode in the same order.
 */
val BatteryStats.bytes: ByteArray
  get() {
    val stats = floatArrayOf(timeToEmpty, chargeLevel, temp, voltage, currentDraw)
    return ByteUtils.floatArrayToByteArray(stats, ByteOrder.LITTLE_ENDIAN)
  }

/**
 * Identity hop sequence 0, 1, ..., 49, which gives 50 entries.
 */
fun makeDefaultHopSeq(): IntArray = (0 until 50).toList().toIntArray()

/**
 * Steps by 500_000 from 902_500_000 up to but excluding 928_000_000, giving 51 values with the
 * last one 927_500_000.
 */
fun makeDefaultLoraFreqs(): IntArray = (902_500_000 until 928_000_000 step 500_000).toList().toIntArray()

/**
 * Each value's Kotlin type must match its setting's dataType, because handleRequest casts the
 * stored value to that type when answering.
 */
fun makeDefaultSettingsMap(): Map<Setting, Any> =
    mapOf(MODEM to 0,
        TX_PWR to LoraRadio.Power.maxValue,
        MODE to 2,
        SIGNAL_STATS to intArrayOf(0, 0),
        TX_TO to 0,
        RX_TO to 0,
        CRC_EN to true,
        PA_EN to true,
        LORA_BW to 1,
        LORA_SF to 10,
        LORA_CR to 3,
        LORA_PRMB_SIZE to 32,
        LORA_FHOP_PER to 16,
        LORA_IQ_INV to false,
        LORA_SYM_TO to 32,
        LORA_FREQS to makeDefaultLoraFreqs(),
        LORA_HOP_SEQ to makeDefaultHopSeq(),
        NAME to "NORTHWIND_190001337",
        MODEL to "MK2",
        MANUFACTURER to "Northwind, Inc",
        SERIAL_NUMBER to "190001337",
        HARDWARE_VERSION to byteArrayOf(2, 0, 0),
        FIRMWARE_VERSION to byteArrayOf(1, 4, 0),
        MFI_PROTOCOL_ID to "1.0.0",
        MFI_SEED_ID to "0123456789",
        CURRENT_LANGUAGE to "en",
        SUPPORTED_LANGUAGES to "en",
        MAX_USB_CHARGE_CURRENT to 1500,
        LED_EN to true)

/**
 * Simulates a [HardwareConnection] to a hardware device
 */
class SeldariaEmulator(
    connected: Boolean,
    var config: Config = Config(),
) : HardwareConnection, CoroutineScope
{
    // Timing and battery parameters; connectDelayRange is sampled inclusively, in milliseconds, on
    // every emulated connect.
    data class Config(
        var connectDelayRange: LongRange = 500L..3000L,
        var responseLatencyRange: LongRange = 25L..150L,

        var initialBatteryStats: BatteryStats = BatteryStats().apply {
            chargeLevel = 12f
            currentDraw = -0.08f
            timeToEmpty = TimeUnit.HOURS.toSeconds(24).toFloat()
            temp = 55f
            voltage = 4.1f
        },

        var batteryDrainPerSec: Float = 5f / 100f,
    )

    // Its requests and events streams are subscribed in startIo, and parse is fed only from
    // launchResponseJob.
    private val parser = BHP.Parser()

    // Holds the current link state; a BehaviorSubject replays the latest state to new subscribers,
    // which connectedCompletable depends on.
    private val stateEmitter: BehaviorSubject<HardwareConnection.State> =
        BehaviorSubject.createDefault(if (connected) CONNECTED else DISCONNECTED)
    // Because the subject is created with a default, it always holds a value, so the getter's !!
    // holds; the setter logs the old and new state before publishing.
    private var connectionState: HardwareConnection.State
        get() = stateEmitter.value!!
        set(value) {
            dlog(TAG, "state: $connectionState => $value")
            stateEmitter.onNext(value)
        }

    private val dataEmitter: PublishSubject<ByteArray> = PublishSubject.create()

    // A single thread runs every coroutine launched from this class, so the battery, connect,
    // write and response coroutines never run in parallel with each other.
    private val ioContext = newFixedThreadPoolContext(1, "device-emu")
    override val coroutineContext: CoroutineContext get() = ioContext

    // With a rendezvous channel, each write job's send suspends until the response job receives.
    // Writes made while IO is stopped therefore wait inside their jobs until a response job runs
    // or stopIo cancels them.
    private val writeChannel: Channel<ByteArray> = Channel(Channel.RENDEZVOUS)
    // Every launched job is queued here so that stopIo can cancel it; finished jobs stay in the
    // queue until then, and cancelling them has no effect.
    private val ioJobs: LinkedBlockingQueue<Job> = LinkedBlockingQueue()
    private val ioDisposables = CompositeDisposable()

    private val settingsMap = makeDefaultSettingsMap().toMutableMap()
    private var batteryStats: BatteryStats = config.initialBatteryStats

    companion object {
        const val TAG = "SeldariaEmulator"
    }

    // A connection that starts CONNECTED never gets a connect job, so IO has to be started here.
    init {
        if (connected) startIo()
    }

    override fun state(): Observable<HardwareConnection.State> = stateEmitter
    override val observable: Observable<ByteArray> get() = dataEmitter
    override fun write(data: ByteArray) { ioJobs.put(launchWriteJob(data)) }

    // Completes once the state becomes CONNECTED, and emulateConnect is triggered on subscription.
    // If already connected, the replayed state completes it at once. There is no timeout, and a
    // DISCONNECTED state is filtered out, so it keeps waiting.
    override fun connect(): Completable = Completable.defer {
        connectedCompletable.doOnSubscribe { emulateConnect() }
    }
    // Works like connect, except that the connection delay is bounded by the given timeout.
    override fun listen(timeout: Long, unit: TimeUnit): Completable = Completable.defer {
        connectedCompletable.doOnSubscribe { emulateListen(timeout, unit) }
    }
    override fun isConnected(): Boolean = stateEmitter.value == CONNECTED
    override fun disconnect() = stopIo()


    //
    // Job launchers
    //

    private fun launchBatteryJob() = launch {
        // Four ticks per second, each 250 ms apart. With the default drain of 0.05 per second,
        // each tick removes 0.0125, so a charge of 12 reaches 0 after 960 ticks, or 240 seconds.
        val updatesPerSec = 4L
        while (isActive) {
            batteryStats.apply {
                chargeLevel = maxOf(
                    0f,
                    chargeLevel - config.batteryDrainPerSec / updatesPerSec
                )

                // Charge is clamped at 0; reaching it runs stopIo, which also cancels this job, so
                // the next delay ends the loop.
                if (chargeLevel == 0f) stopIo()
            }

            delay(1000 / updatesPerSec)
        }
    }

    private fun launchConnectJob() = launch {
        dlog(TAG, "emulating connect()")
        connectionState = CONNECTING

        // connection delay
        delay(Random.nextLong(config.connectDelayRange))

        // Only after the random delay does CONNECTED complete a pending connect Completable;
        // startIo then subscribes the parser handlers.
        connectionState = CONNECTED
        startIo()
    }

    private fun launchListenJob(timeout : Long, unit : TimeUnit) = launch {
        dlog(TAG, "emulating listen()")
        connectionState = CONNECTING

        // listen for connection delay
        // 0 <= delay < max(100 ms, timeout)
        val delayTime = max(100L, TimeUnit.MILLISECONDS.convert(timeout, unit))
        delay(Random.nextLong(0, delayTime))

        connectionState = CONNECTED
        startIo()
    }

    private fun launchResponseJob() = launch {
        while (isActive) {
            // Suspends until a write job hands over bytes; cancellation by stopIo ends the wait
            // and the loop.
            val bytes = writeChannel.receive()
            // the parser publishes the decoded requests and events,
            // which are answered by handleRequest / handleEvent
            parser.parse(bytes)
        }
    }

    private fun launchRfDataJob(size: Int) = launch {
        // Holds back RF_DATA_SENT for the packet's computed time on air, using the LoRa settings
        // in force when the event is handled.
        delay(timeOnAir(size))
        dataEmitter.onNext(
            bhpPacketBuilder()
                .event(RF_DATA_SENT)
                .build().bytes
        )
    }

    private fun launchWriteJob(data: ByteArray) = launch {
        writeChannel.send(data)
    }


    //
    // Internals
    //

    private fun startIo() {
        // Subscribes handleRequest and handleEvent to the parser and starts the response and
        // battery coroutines; it runs after each emulated connection is established.
        vlog(TAG, "starting IO")
        parser.requests().subscribeBy(onNext = this::handleRequest).addTo(ioDisposables)
        parser.events().subscribeBy(onNext = this::handleEvent).addTo(ioDisposables)
        ioJobs.put(launchResponseJob())
        ioJobs.put(launchBatteryJob())
    }

    // Undoes startIo. Clearing the parser subscriptions matters because each startIo adds new
    // ones, so without it a reconnect would answer every request twice. Cancelling the queued jobs
    // also stops any pending connect or listen job.
    private fun stopIo() {
        vlog(TAG, "stopping IO")

        // stop all running coroutines
        ioDisposables.clear()
        // take removes each job as it is cancelled, leaving the queue empty for the next startIo.
        while (!ioJobs.isEmpty()) ioJobs.take().cancel()

        connectionState = DISCONNECTED
    }

    // Completes on the first CONNECTED state, whether replayed or future, and ignores every other
    // state.
    private val connectedCompletable: Completable
        get() = stateEmitter
            .filter { state -> state == CONNECTED }
            .take(1)
            .ignoreElements()

    // won't launch if already connected
    private fun emulateConnect() {
        // Only CONNECTED is checked, so a call made while CONNECTING launches another connect job.
        if (!isConnected()) {
            ioJobs.put(launchConnectJob())
        }
        else wlog(TAG, "emulateConnect(): already connected")
    }

    // won't launch if already connected
    private fun emulateListen(timeout : Long, unit : TimeUnit) {
        if (!isConnected()) {
            ioJobs.put(launchListenJob(timeout, unit))
        }
        else wlog(TAG, "emulateListen(): already connected")
    }

    private fun handleEvent(pkt: BHP.Packet) {
        when (pkt.event) {
            // RF_DATA is acknowledged later by launchRfDataJob, with the delay sized by the
            // payload length.
            RF_DATA -> ioJobs.put(launchRfDataJob(pkt.payload.size))
            // A battery status request is answered at once with the current, draining stats.
            BATTERY_STATUS_REQUEST -> dataEmitter.onNext(
                bhpPacketBuilder()
                    .event(BATTERY_STATUS)
                    .withData(batteryStats.bytes)
                    .build().bytes
            )
            else -> Unit
        }
    }

    private fun handleRequest(pkt: BHP.Packet) {
        // Packets without a setting are ignored; an empty payload marks a get, and any other
        // payload marks a set.
        pkt.setting?.let { setting ->
            val isSet = pkt.payload.isNotEmpty()

            vlog(
                TAG, "<< ${if (isSet) "set" else "get"} $setting, emulating resp"
            )

            // The response carries the setting's value after any set, so a set is echoed with what
            // was stored. A dataType outside the five branches gets a response with no data added.
            val builder = bhpPacketBuilder().response(setting)

            when (setting.dataType) {
                // Update settingsMap value before setting response data
                Int::class -> {
                    if (isSet) settingsMap[setting] = pkt.extractPayload<Int>() as Any
                    (settingsMap[setting] as Int).let { value -> builder.withData(value) }

                }
                IntArray::class -> {
                    if (isSet) settingsMap[setting] = pkt.extractPayload<IntArray>() as Any
                    (settingsMap[setting] as IntArray).let { value -> builder.withData(value) }

                }
                Boolean::class -> {
                    if (isSet) settingsMap[setting] = pkt.extractPayload<Boolean>() as Any
                    (settingsMap[setting] as Boolean).let { value -> builder.withData(value) }

                }
                String::class -> {
                    // Strings are stored decoded but sent back as bytes in Kotlin's default UTF-8.
                    if (isSet) settingsMap[setting] = pkt.extractPayload<String>() as Any
                    (settingsMap[setting] as String).toByteArray().let { value ->
                        builder.withData(
                            value
                        )
                    }

                }
                ByteArray::class -> {
                    // Byte arrays are stored as the raw payload, without decoding.
                    if (isSet) settingsMap[setting] = pkt.payload as Any
                    (settingsMap[setting] as ByteArray).let { value -> builder.withData(value) }

                }
            }
            // Each request that names a setting produces exactly one response packet on
            // observable.
            dataEmitter.onNext(builder.build().bytes)
        }
    }

    // Reads the current LoRa settings from the map, so setting LORA_BW, LORA_SF, LORA_CR or
    // LORA_PRMB_SIZE changes later RF_DATA_SENT delays.
    private fun timeOnAir(size: Int) = LoraRadio.timeOnAir(
        bandwidth = (settingsMap[Setting.LORA_BW] as Int),
        spreadingFactor = (settingsMap[Setting.LORA_SF] as Int),
        codingRate = (settingsMap[Setting.LORA_CR] as Int),
        preambleSize = (settingsMap[Setting.LORA_PRMB_SIZE] as Int),
        payloadSize = size,
    )
}
