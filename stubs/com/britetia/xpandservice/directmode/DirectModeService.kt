package com.britetia.xpandservice.directmode

import com.britetia.xpandservice.BuildConfig
import com.seldaria.core.device.controller.HardwareConnection
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the Xpand direct-mode manager: a byte pipe to the radio module ([radio]). initialize()
 * powers the radio up, shutdown() powers it down once every client that initialized has shut down,
 * write() hands bytes to the radio, and what the radio sends goes to every registered [IDMCallback].
 */
class DirectModeService(private val radio: HardwareConnection) : IDirectMode.Stub() {
    private val dataCallbacks = CopyOnWriteArrayList<IDMCallback>()
    private val stateCallbacks = CopyOnWriteArrayList<IDMCallback>()
    private var clients = 0

    init {
        radio.observable.subscribe { bytes -> dataCallbacks.forEach { it.onReceiveData(bytes) } }
        radio.state().map { if (it == HardwareConnection.State.CONNECTED) 1 else 0 }.distinctUntilChanged().skip(1)
            .subscribe { state -> stateCallbacks.forEach { it.onConnectionChanged(state) } }
    }

    @Synchronized
    override fun initialize(): Int {
        if (clients++ == 0 && !radio.isConnected()) radio.connect().subscribe({}, {})
        return 0
    }

    @Synchronized
    override fun shutdown() {
        if (clients > 0 && --clients == 0) radio.disconnect()
    }

    override fun write(buffer: ByteArray?): Int {
        if (buffer == null || !radio.isConnected()) return 0
        radio.write(buffer)
        return buffer.size
    }

    override fun register(callBack: IDMCallback) { dataCallbacks.addIfAbsent(callBack) }
    override fun unregister(callBack: IDMCallback?) { dataCallbacks.remove(callBack) }
    override fun isConnected(): Int = if (radio.isConnected()) 1 else 0
    override fun getVersion(): String = BuildConfig.DM_VERSION
    override fun registerConnectionUpdates(callBack: IDMCallback): Int = if (stateCallbacks.addIfAbsent(callBack)) 0 else -1
    override fun unregisterConnectionUpdates(callBack: IDMCallback?): Int = if (stateCallbacks.remove(callBack)) 0 else -1
}
