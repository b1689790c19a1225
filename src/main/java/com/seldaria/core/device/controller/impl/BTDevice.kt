/*
 * Adapts a HardwareConnection into a Device. Incoming bytes go through a BHP parser, and reads,
 * writes and radio transmits work by sending request packets and waiting for the matching response
 * or event on the parser's streams. The connection's state stream drives the lifecycle: CONNECTED
 * runs startIO, which creates an I/O executor and a timer executor, subscribes to the parser and
 * starts polling, and DISCONNECTED runs stopIO, which tears all of that down. Values read from or
 * confirmed by the device are kept in valueCache, so repeated reads and writes of an equal value
 * skip the device. While lockedForFwdl is set, get, set and transmit fail and polling skips its
 * ticks, and fwdlSend requires the flag to be set.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.BatteryStats
import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.model.SignalStats
import com.seldaria.core.device.protocol.BHP
import com.seldaria.core.device.protocol.BHP.Packet
import com.seldaria.core.device.protocol.batteryStats
import com.seldaria.core.device.protocol.extractPayload
import com.seldaria.core.device.protocol.isBatteryEvent
import com.seldaria.core.device.protocol.isFor
import com.seldaria.core.device.protocol.isFwdlEvent
import com.seldaria.core.device.protocol.isRfEvent
import com.seldaria.core.device.protocol.isSignalEvent
import com.seldaria.core.device.protocol.signalStats
import com.seldaria.util.hexString
import com.seldaria.util.log.kt.vlog
import com.seldaria.bluetooth.SPPConnection
import com.seldaria.core.device.controller.Device
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.model.Event
import com.seldaria.util.SeldariaPlugins
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.wlog
import com.seldaria.util.rx.BTSchedulers
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.CompletableSubject
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.LinkedList
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

// <editor-fold desc="LOGGING">
/**
 * Logs battery stats to the verbose log if battery logging is enabled.
 *
 * @param   stats   The stats to log.
 */
fun batteryLog (stats : BatteryStats) {
    if (BTDeviceUtils.Logging.logBattery) vlog(BTDeviceUtils.Logging.TAG + "::BATTERY", "$stats")
}

/**
 * Logs cached setting values to the verbose log if setting cache logging is enabled.
 *
 * @param   setting     The setting that the [value] corresponds to.
 * @param   value       The value to log.
 */
fun cacheLog (setting : Setting, value : Any?) {
    if (BTDeviceUtils.Logging.logCache) {
        // BHP.describeValue formats the value for the given setting, so the log shows it in that
        // setting's terms rather than as a raw object.
        vlog(BTDeviceUtils.Logging.TAG + "::CACHE", "$setting => " + BHP.describeValue(setting, value))
    }
}

/**
 * Raw bytes are logged in hex, with "<<" for bytes read from the connection and ">>" for bytes
 * written; the packet helpers below use the same arrows for parsed packets.
 */
fun ioLogRx (data : ByteArray) {
    if (BTDeviceUtils.Logging.logRawIO) vlog(BTDeviceUtils.Logging.TAG + "::IO", "<< " + data.hexString)
}

fun ioLogTx (data : ByteArray) {
    if (BTDeviceUtils.Logging.logRawIO) vlog(BTDeviceUtils.Logging.TAG + "::IO", ">> " + data.hexString)
}

fun packetLogRx (packet : Packet) {
    if (BTDeviceUtils.Logging.logPackets) vlog(BTDeviceUtils.Logging.TAG + "::BHP", "<< " + packet)
}

fun packetLogTx (packet : Packet) {
    if (BTDeviceUtils.Logging.logPackets) vlog(BTDeviceUtils.Logging.TAG + "::BHP", ">> " + packet)
}

fun signalLog (stats : SignalStats) {
    if (BTDeviceUtils.Logging.logSignal) vlog(BTDeviceUtils.Logging.TAG + "::SIGNAL", "$stats")
}
// </editor-fold>

class BTDevice(private val hwConn: HardwareConnection)
    : Device {

    companion object {
        /**
         * Matches BTDeviceUtils.Logging.TAG, so this class's own log lines share a tag with the
         * top-level helpers.
         */
        private const val TAG = "PHY"
    }

    /**
     * Every request method subscribes to this parser's responses and filters them by setting, so
     * replies are matched by setting rather than by the order in which requests were sent.
     */
    private val parser = BHP.Parser()
    /**
     * Holds the last value read or successfully written per setting. Dynamic settings are never
     * stored, and stopIO empties the map, so values are read again after a reconnect.
     */
    private val valueCache: MutableMap<Setting, Any> = mutableMapOf()

    /**
     * BehaviorSubjects replay the latest stats to each new subscriber. They are fed by
     * subscriptions made in startIO, and stopIO does not complete them, so subscribers stay
     * attached across reconnects.
     */
    private val batteryStatsSubject: BehaviorSubject<BatteryStats> = BehaviorSubject.create()
    private val signalStatsSubject: BehaviorSubject<SignalStats> = BehaviorSubject.create()

    /**
     * Both executors are null while disconnected. doGet, doSet and doTransmit dereference
     * timerExecutor with !!, so they depend on startIO having run.
     */
    private var ioExecutor: ExecutorService? = null
    private var timerExecutor: ExecutorService? = null

    /**
     * miscDisposables holds the state subscription for the object's whole life. ioDisposables
     * holds per-connection subscriptions, and clear() in stopIO disposes them while leaving the
     * composite usable by the next startIO.
     */
    private val miscDisposables: CompositeDisposable = CompositeDisposable()
    private val ioDisposables: CompositeDisposable = CompositeDisposable()
    /**
     * A FIFO of transmits that are waiting for an RF_DATA_SENT event. It is touched from the
     * caller, the I/O thread and the timer thread, so every access synchronizes on the list.
     */
    private val pendingTransmitSubjects: LinkedList<CompletableSubject> = LinkedList()

    /**
     * Times in epoch milliseconds, compared against a 1500 ms window. Starting at 0 means no load
     * is reported until data actually flows.
     */
    private var lastDataReceiveTime: Long = 0
    private var lastDataTransmitTime: Long = 0

    private val atomicFwdlLocked: AtomicBoolean = AtomicBoolean(false)

    /**
     * Lives as long as the object. Only CONNECTED and DISCONNECTED trigger work; any other state
     * is ignored.
     */
    init {
        miscDisposables.add(
                hwConn.state().subscribe {
                    when (it) {
                        HardwareConnection.State.DISCONNECTED -> stopIO()
                        HardwareConnection.State.CONNECTED -> startIO()
                        else -> {
                            /* no-op */
                        }
                    }
                }
        )
    }

    /**
     * mutableMapOf returns a LinkedHashMap, so removing before putting moves the key to the end of
     * the insertion order, which a plain put on an existing key would not do.
     */
    private fun cacheValue(s: Setting, v: Any) {
        if (settingIsDynamic(s)) return
        with(valueCache) {
            remove(s)
            this[s] = v
        }
        cacheLog(s, v)
    }

    /**
     * Polling is skipped while data is flowing. Example: with a transmit at t=10000, a poll tick
     * at t=11200 gives 1200 ≤ 1500 and is skipped, while a tick at t=11600 gives 1600 and polls.
     */
    private fun deviceUnderDataLoad(): Boolean =
            deviceUnderReceiveLoad() || deviceUnderTransmitLoad()

    /**
     * lastDataReceiveTime is only updated inside rfData's map, so receive load counts only while
     * something subscribes to rfData.
     */
    private fun deviceUnderReceiveLoad(): Boolean =
            System.currentTimeMillis() - lastDataReceiveTime <= 1500

    private fun deviceUnderTransmitLoad(): Boolean =
            System.currentTimeMillis() - lastDataTransmitTime <= 1500

    /**
     * The IllegalStateExceptions are thrown synchronously. get wraps this call in Single.defer,
     * which turns them into onError signals. A cache miss asks the device, fails with a timeout
     * after Device.REQUEST_TIMEOUT_MS on the timer thread, and caches the value on success.
     */
    @Suppress("TooGenericExceptionThrown")
    private fun doGet(s: Setting): Single<Any> =
            if (hwConn.isConnected()) {

                if (lockedForFwdl) {
                    elog(TAG, "doGet() called while locked for FWDL")
                    throw IllegalStateException("locked for FWDL")
                }

                val cached = valueCache[s]
                if (cached == null)
                    getSetting(s)
                            .timeout(Device.REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS,
                                    Schedulers.from(timerExecutor!!))
                            .doOnError { elog(TAG, it, "doGet($s): failed") }
                            .doOnSuccess { cacheValue(s, it) }
                else Single.just(cached)

            } else {
                elog(TAG, "doGet() called but we're disconnected")
                throw IllegalStateException("hardware not connected")
            }

    /**
     * Objects.deepEquals compares arrays by content. Example: if [1, 2] is cached and [1, 2] is
     * set again, the call completes without sending. A setting with no cache entry compares
     * against null, so the request is sent.
     */
    @Suppress("TooGenericExceptionThrown")
    private fun doSet(s: Setting, value: Any): Completable =
            if (hwConn.isConnected()) {

                if (lockedForFwdl) {
                    elog(TAG, "doSet() called while locked for FWDL")
                    throw IllegalStateException("locked for FWDL")
                }

                if (!Objects.deepEquals(valueCache[s], value))
                    setSetting(s, value)
                            .timeout(Device.REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS,
                                    Schedulers.from(timerExecutor!!))
                            .doOnError { elog(TAG, it, "doSet($s): failed") }
                            .doOnComplete { cacheValue(s, value) }
                else Completable.complete()
            } else {
                elog(TAG, "doSet() called but we're disconnected")
                throw IllegalStateException("hardware is disconnected")
            }

    /**
     * The subject is queued before the packet is sent, so an RF_DATA_SENT that arrives quickly
     * already finds it. This uses its own fixed 1800 ms timeout, not Device.REQUEST_TIMEOUT_MS.
     */
    private fun doTransmit(bs: ByteArray): Completable {
        val subject = CompletableSubject.create()
        synchronized(pendingTransmitSubjects) { pendingTransmitSubjects.offer(subject) }
        sendPacket(BHP.Packet.Builder().event(Event.RF_DATA).withData(bs).build())
        // Recorded after the write, so polling holds off for 1500 ms after each transmit.
        lastDataTransmitTime = System.currentTimeMillis()
        return subject
                .timeout(
                        1800L, TimeUnit.MILLISECONDS,
                        Schedulers.from(timerExecutor!!)
                )
                .doOnDispose {
                    // Taking an abandoned subject out of the queue keeps the next RF_DATA_SENT
                    // aligned with the oldest transmit that is still waiting.
                    if (!subject.hasComplete() && !subject.hasThrowable()) {
                        wlog(TAG, "transmit subject disposed before completion or error")
                        synchronized(pendingTransmitSubjects) { pendingTransmitSubjects.remove(subject) }
                    }
                }
                .doOnError {
                    elog(TAG, it, "doTransmit(): failed")
                    synchronized(pendingTransmitSubjects) { pendingTransmitSubjects.remove(subject) }
                }
                .onErrorResumeNext { error ->
                    wlog(TAG, "running experimental radio config toggle")
                    // The transmit still fails with its own error once the toggle has run.
                    set(Setting.LORA_SF,
                            (valueCache.remove(Setting.LORA_SF)
                                    ?: SeldariaPlugins.RadioConfig
                                            .spreadingFactorLowSpeed))
                            .onErrorComplete()
                            .andThen(Completable.error(error))
                }
    }

    /**
     * The request is sent from doOnSubscribe, so nothing is sent until the result is subscribed,
     * and each subscription sends its own request. If the responses stream ends without a match,
     * singleOrError fails with NoSuchElementException.
     */
    private fun getSetting(setting: Setting): Single<Any> {
        val request: BHP.Packet = BTDeviceUtils.Packets.getRequest(setting)

        val responses = parser
                .responses()
                .filter { it.isFor(setting) }
                .take(1)
                .singleOrError()

        // The payload is decoded according to the setting's declared type. ByteArray settings take
        // the raw payload, and any other type yields an error Single without sending anything.
        return when (setting.dataType) {
            Int::class -> responses
                    .map<Int> { it.extractPayload() }
                    .cast(Any::class.java)
                    .doOnSubscribe { sendPacket(request) }
            IntArray::class -> responses
                    .map<IntArray> { it.extractPayload() }
                    .cast(Any::class.java)
                    .doOnSubscribe { sendPacket(request) }
            Boolean::class -> responses
                    .map<Boolean> { it.extractPayload() }
                    .cast(Any::class.java)
                    .doOnSubscribe { sendPacket(request) }
            String::class -> responses
                    .map<String> { it.extractPayload() }
                    .cast(Any::class.java)
                    .doOnSubscribe { sendPacket(request) }
            ByteArray::class -> responses
                    .map<ByteArray> { it.payload }
                    .cast(Any::class.java)
                    .doOnSubscribe { sendPacket(request) }
            else -> Single.error(IllegalArgumentException("setting has unsupported data type: " +
                    setting.dataType))
        }
    }

    /**
     * Logging happens after the write, so a write that throws leaves no log line.
     */
    private fun sendPacket(packet: BHP.Packet) {
        val bytes = packet.bytes
        hwConn.write(bytes)
        ioLogTx(bytes)
        packetLogTx(packet)
    }

    /**
     * The device echoes the stored value, and a mismatch fails the Completable. Example: setting 7
     * and getting 5 back gives "device returned 5, expected 7", and because doOnComplete in doSet
     * is skipped, nothing is cached.
     */
    private fun setBooleanSetting(setting: Setting, value: Boolean): Completable {
        val request = BTDeviceUtils.Packets.getBooleanRequest(setting, value)

        return parser
                .responses()
                .filter { it.isFor(setting) }
                .map { it.extractPayload<Boolean>() }
                .take(1)
                .singleOrError()
                .doOnSubscribe { sendPacket(request) }
                .flatMapCompletable {
                    if (it != value) {
                        Completable.error(IllegalStateException("$setting: device returned $it, expected $value"))
                    } else {
                        Completable.complete()
                    }
                }
    }

    private fun setIntArraySetting(setting: Setting, intArray: IntArray): Completable {
        val request = BTDeviceUtils.Packets.getIntArrayRequest(setting, intArray)

        return parser
                .responses()
                .filter { it.isFor(setting) }
                .map { it.extractPayload<IntArray>() }
                .take(1)
                .singleOrError()
                .doOnSubscribe { sendPacket(request) }
                .flatMapCompletable {
                    // Arrays are compared with contentEquals because == on arrays compares
                    // identity.
                    if (!it.contentEquals(intArray)) {
                        Completable.error(IllegalStateException("$setting: device returned an unexpected value"))
                    } else {
                        Completable.complete()
                    }
                }
    }

    private fun setIntSetting(setting: Setting, value: Int): Completable {
        val request = BTDeviceUtils.Packets.getIntRequest(setting, value)

        return parser
                .responses()
                .filter { it.isFor(setting) }
                .map { it.extractPayload<Int>() }
                .take(1)
                .singleOrError()
                .doOnSubscribe { sendPacket(request) }
                .flatMapCompletable {
                    if (it != value) {
                        Completable.error(IllegalStateException("$setting: device returned $it, expected $value"))
                    } else {
                        Completable.complete()
                    }
                }
    }

    private fun setRawSetting(setting: Setting, value: ByteArray): Completable {
        // The bytes go into the request unchanged, with no little-endian encoding as in the
        // BTDeviceUtils builders.
        val request = BHP.Packet.Builder()
                .request(setting)
                .withData(value)
                .build()

        return parser
                .responses()
                .filter { it.isFor(setting) }
                .map { it.payload }
                .take(1)
                .singleOrError()
                .doOnSubscribe { sendPacket(request) }
                .flatMapCompletable {
                    if (!it.contentEquals(value)) {
                        Completable.error(IllegalStateException("$setting: device returned an unexpected value"))
                    } else {
                        Completable.complete()
                    }
                }
    }

    /**
     * Dispatches on the runtime type, and a boxed Integer matches Int. Any other type fails before
     * a request is sent.
     */
    @Suppress("TooGenericExceptionThrown")
    private fun setSetting(setting: Setting, value: Any): Completable =
            when (value) {
                is Int -> setIntSetting(setting, value)
                is IntArray -> setIntArraySetting(setting, value)
                is Boolean -> setBooleanSetting(setting, value)
                is String -> setStringSetting(setting, value)
                is ByteArray -> setRawSetting(setting, value)
                else -> Completable.error(
                        IllegalArgumentException("unsupported value type: ${value.javaClass}")
                )
            }

    private fun setStringSetting(setting: Setting, value: String): Completable {
        val request = BTDeviceUtils.Packets.getStringRequest(setting, value)

        return parser
                .responses()
                .filter { it.isFor(setting) }
                .map { it.extractPayload<String>() }
                .take(1)
                .singleOrError()
                .doOnSubscribe { sendPacket(request) }
                .flatMapCompletable {
                    if (it != value) {
                        Completable.error(IllegalStateException("$setting: device returned $it, expected $value"))
                    } else {
                        Completable.complete()
                    }
                }
    }

    // stats settings change all the time and are never cached
    private fun settingIsDynamic(s: Setting): Boolean = when (s) {
        Setting.SIGNAL_STATS -> true
        else -> false
    }

    /**
     * -1 disables polling. Like signalPollPeriod, it is read by startBatteryPolling whenever
     * startIO runs, so a period set while disconnected takes effect on the next connection.
     */
    private var batteryPollPeriod: Long = -1
    private var batteryPollingSub: Disposable? = null

    private fun startBatteryPolling() {
        // -1 means polling is disabled; 0 is the period while the constructor still runs.
        if (batteryPollPeriod <= 0L || timerExecutor == null || ioExecutor == null) return

        vlog(TAG, "startBatteryPolling(): intv = $batteryPollPeriod")

        // The interval starts at 0, so the first request goes out at once. Ticks fire on the timer
        // thread, and sendPacket runs on the I/O thread. A tick that arrives under load or under
        // the FWDL lock is dropped, not delayed.
        batteryPollingSub = Observable
                .interval(0, batteryPollPeriod, TimeUnit.MILLISECONDS, Schedulers.from(timerExecutor!!))
                .observeOn(Schedulers.from(ioExecutor!!))
                .subscribe {
                    if (!deviceUnderDataLoad() && !lockedForFwdl) {
                        sendPacket(BHP.Packet.Builder().event(Event.BATTERY_STATUS_REQUEST).build())
                    }
                }
    }

    private fun startIO() {
        vlog(TAG, "configuring internal IO")

        // Each executor has a single thread, so parsing, packet sends from polling and transmit
        // completions run one at a time on the I/O thread.
        ioExecutor = Executors.newSingleThreadExecutor { Thread(it) }
        timerExecutor = Executors.newSingleThreadExecutor { Thread(it) }

        // All received bytes are parsed on the I/O thread. The empty onError handler stops
        // subscribeBy from raising its default error once the connection stream fails.
        ioDisposables.add(
                hwConn.observable
                        .observeOn(Schedulers.from(ioExecutor!!))
                        .doOnNext(::ioLogRx)
                        .doOnError { elog(TAG, "hardware connection error") }
                        .subscribeBy(onError = {}, onNext = parser::parse)
        )

        ioDisposables.add(
                parser.allPackets()
                        .subscribeBy(onNext = ::packetLogRx)
        )

        // Runs on the I/O thread, which also parses the incoming bytes.
        ioDisposables.add(
                parser.events()
                        .filter { it.event == Event.RF_DATA_SENT }
                        .observeOn(Schedulers.from(ioExecutor!!))
                        .subscribe {
                            // Completes the oldest pending transmit on each RF_DATA_SENT event; if
                            // none is pending, poll() returns null and the event is ignored.
                            synchronized(pendingTransmitSubjects) { pendingTransmitSubjects.poll() }?.onComplete()
                            vlog(TAG, "data sent (${synchronized(pendingTransmitSubjects) { pendingTransmitSubjects.size }} pending)")
                        }
        )

        ioDisposables.add(
                parser.events()
                        .filter { it.isBatteryEvent() }
                        .map { it.batteryStats }
                        .doOnNext { batteryLog(it) }
                        .subscribe { batteryStatsSubject.onNext(it) }
        )

        // Signal stats come from the responses stream because polling reads them as the
        // SIGNAL_STATS setting; a get of that setting also feeds this subject.
        ioDisposables.add(
                parser.responses()
                        .filter { it.isSignalEvent() }
                        .map { it.signalStats }
                        .doOnNext { signalLog(it) }
                        .subscribe { signalStatsSubject.onNext(it) }
        )

        // Polling starts last, once the executors exist and the subscriptions are in place, so the
        // reply to the first immediate poll is observed.
        startBatteryPolling()
        startSignalPolling()
    }

    private var signalPollingSub: Disposable? = null
    private var signalPollPeriod: Long = -1

    private fun startSignalPolling() {
        if (signalPollPeriod <= 0L || timerExecutor == null || ioExecutor == null) return

        vlog(TAG, "startSignalPolling(): intv = $signalPollPeriod")

        signalPollingSub = Observable
                .interval(0, signalPollPeriod, TimeUnit.MILLISECONDS, Schedulers.from(timerExecutor!!))
                .observeOn(Schedulers.from(ioExecutor!!))
                .subscribe {
                    if (!lockedForFwdl && !deviceUnderDataLoad()) {
                        sendPacket(BTDeviceUtils.Packets.getRequest(Setting.SIGNAL_STATS))
                    }
                }
    }

    private fun stopBatteryPolling() {
        vlog(TAG, "stopBatteryPolling()")
        batteryPollingSub?.dispose()
        batteryPollingSub = null
    }

    private fun stopIO() {
        vlog(TAG, "stopping internal IO")

        // Polling is stopped before the executors are shut down. shutdownNow interrupts any task
        // that is still running.
        stopBatteryPolling()
        stopSignalPolling()

        ioExecutor?.shutdownNow()
        timerExecutor?.shutdownNow()

        ioExecutor = null
        timerExecutor = null

        ioDisposables.clear()
        // Queued transmits are dropped without being completed or failed.
        synchronized(pendingTransmitSubjects) { pendingTransmitSubjects.clear() }
        valueCache.clear()
    }

    private fun stopSignalPolling() {
        vlog(TAG, "stopSignalPolling()")
        signalPollingSub?.dispose()
        signalPollingSub = null
    }

    private fun terminatePolling() {
        stopBatteryPolling()
        stopSignalPolling()
    }

    /**
     * The check is on the runtime type of the connection, and connect uses it to decide whether to
     * add a delay.
     */
    private fun usingBluetooth(): Boolean = hwConn is SPPConnection

    /**
     * defer hands each subscriber the subject at subscription time, and the subject replays the
     * latest stats.
     */
    override fun batteryStats(): Observable<BatteryStats> = Observable.defer {
        batteryStatsSubject
    }

    /**
     * An existing connection completes at once. Passive mode waits for an incoming connection for
     * up to Device.PASSIVE_CONNECTION_TIMEOUT_MS, and active mode connects out.
     */
    override fun connect(passive: Boolean): Completable =
            Completable
                    .defer {
                        vlog(TAG, "connect(passive: $passive)")

                        when {
                            hwConn.isConnected() -> Completable.complete()
                            passive -> hwConn.listen(Device.PASSIVE_CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            else -> hwConn.connect()
                        }
                    }
                    .run {
                        // Over SPP, successful completion is delayed by 500 ms on the computation
                        // scheduler before it reaches the caller.
                        if (usingBluetooth()) delay(500L, TimeUnit.MILLISECONDS,
                                Schedulers.computation())
                                .observeOn(Schedulers.trampoline())
                        else this
                    }

    /**
     * Every DISCONNECTED emission becomes an error value, including one caused by calling
     * disconnect.
     */
    override fun connectionErrors(): Observable<Throwable> = hwConn
            .state()
            .filter { it == HardwareConnection.State.DISCONNECTED }
            .map { RuntimeException(it.toString()) }

    override fun connectionState(): Observable<HardwareConnection.State> = hwConn.state()

    override fun disconnect() {
        vlog(TAG, "disconnect()")
        hwConn.disconnect()
    }

    override fun dispose() {
        wlog(TAG, "dispose(): deprecated, use disconnect()")
        disconnect()
    }

    /**
     * The connection is checked when this method is called, not when the result is subscribed.
     */
    override fun fwdlData(): Observable<ByteArray> {
        if (!hwConn.isConnected()) {
            elog(TAG, "fwdlData() called but we're disconnected")
            return Observable.error(IllegalStateException("hardware is disconnected"))
        }

        return parser.events()
                .filter { it.isFwdlEvent() }
                .map { it.payload }
    }

    /**
     * When disconnected, this returns silently after logging. The lock is checked only after that,
     * so callers must set lockedForFwdl to true before sending.
     */
    override fun fwdlSend(data: ByteArray) {
        if (!hwConn.isConnected()) {
            elog(TAG, "fwdlSend() called but we're disconnected")
            return
        }

        if (!lockedForFwdl) {
            throw IllegalStateException("you set lockedForFwdl to true to use this method.")
        }

        sendPacket(BHP.Packet.Builder().event(Event.FWDL_DATA).withData(data).build())
    }

    /**
     * defer moves doGet's checks and cache lookup to subscription time. The scheduler is chosen at
     * call time, so a call made while disconnected uses trampoline.
     */
    override fun get(setting: Setting): Single<Any> = Single
            .defer { doGet(setting) }
            .run {
                val scheduler = ioExecutor
                        ?.let { return@let BTSchedulers.fromExecutor(it) ?: Schedulers.trampoline() }
                        ?: Schedulers.trampoline()
                subscribeOn(scheduler)
                        .observeOn(scheduler)
            }

    override var lockedForFwdl: Boolean
        get() = atomicFwdlLocked.get()
        set(value) {
            // The previous value is discarded; setting the flag is only an atomic write.
            atomicFwdlLocked.getAndSet(value)
        }

    override fun isConnected(): Boolean = hwConn.isConnected()

    override fun rfData(): Observable<ByteArray> {
        if (!hwConn.isConnected()) {
            elog(TAG, "rfData() called but we're disconnected")
            return Observable.error(IllegalStateException("hardware is disconnected"))
        }

        // Each delivered payload refreshes lastDataReceiveTime, which pauses polling for 1500 ms.
        return parser.events()
                .filter { it.isRfEvent() }
                .map {
                    lastDataReceiveTime = System.currentTimeMillis()
                    return@map it.payload
                }
    }

    override fun set(setting: Setting, value: Any): Completable = Completable
            .defer { doSet(setting, value) }
            .run {
                val scheduler = ioExecutor
                        ?.let { BTSchedulers.fromExecutor(it) ?: Schedulers.trampoline() }
                        ?: Schedulers.trampoline()
                subscribeOn(scheduler)
                        .observeOn(scheduler)
            }

    /**
     * Polling is stopped first so two intervals never run at once. A period that is not -1 but is
     * ≤ 0 (for example 0) is stored, and startBatteryPolling then returns without polling.
     */
    override fun setBatteryStatsUpdatePeriod(periodMillis: Long) {
        stopBatteryPolling()
        batteryPollPeriod = periodMillis
        if (periodMillis == -1L) return
        startBatteryPolling()
    }

    override fun setRequestTimeoutPeriod(periodMillis: Long) {
        // Device.REQUEST_TIMEOUT_MS is read when doGet and doSet build their timeouts, so the
        // change applies to later requests; transmits keep their own 1800 ms timeout.
        Device.REQUEST_TIMEOUT_MS = periodMillis
    }

    override fun setSignalStatsUpdatePeriod(periodMillis: Long) {
        stopSignalPolling()
        signalPollPeriod = periodMillis
        if (periodMillis == -1L) return
        startSignalPolling()
    }

    override fun signalStats(): Observable<SignalStats> = Observable.defer {
        signalStatsSubject
    }

    /**
     * Both schedulers are chosen when transmit is called, falling back to trampoline if there is
     * no I/O executor.
     */
    override fun transmit(data: ByteArray): Completable = Completable
            .defer {
                if (!hwConn.isConnected()) {
                    elog(TAG, "transmit() called but we're disconnected")
                    throw IllegalStateException("hardware is disconnected")
                }

                if (lockedForFwdl) {
                    elog(TAG, "transmit() called while locked for FWDL")
                    throw IllegalStateException("locked for FWDL")
                }

                return@defer doTransmit(data)
            }
            .subscribeOn(ioExecutor?.let { Schedulers.from(it) } ?: Schedulers.trampoline())
            .observeOn(ioExecutor?.let { Schedulers.from(it) } ?: Schedulers.trampoline())

    @Suppress("NestedBlockDepth")
    override fun updateSettingsCache(): Completable {
        // Every Setting is read, including SIGNAL_STATS, which is not cached. Each failure is
        // logged and turned into completion, so the merged Completable completes after all reads
        // finish. merge subscribes to all of the reads at once.
        return Completable
                .defer {
                    val cs: MutableList<Completable> = ArrayList(Setting.values().size)
                    for (s in Setting.values()) {
                        cs += get(s)
                                .ignoreElement()
                                .doOnError { elog(TAG, it, "updateSettingsCache(): failed to get $s") }
                                .onErrorComplete()
                    }

                    return@defer Completable
                            .merge(cs)
                            .doOnDispose { wlog(TAG, "updateSettingsCache(): disposed") }
                            .doOnError { elog(TAG, it, "updateSettingsCache(): failed") }
                            .doOnComplete { vlog(TAG, "cached all settings") }
                }
    }
}
