package com.britetia.xpand

import com.seldaria.core.device.controller.HardwareConnection
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the phone's legacy direct-mode service ("dm_service", below API 26): the same byte pipe
 * to the radio module as the Xpand direct-mode manager, in the older interface.
 */
class XpandDMService(private val radio: HardwareConnection) : IXpandDMService.Stub() {
    private val callbacks = CopyOnWriteArrayList<IDMCallback>()

    init {
        radio.observable.subscribe { bytes -> callbacks.forEach { it.onReceiveData(bytes) } }
    }

    override fun initialize(): Int {
        if (!radio.isConnected()) radio.connect().subscribe({}, {})
        return 0
    }

    override fun shutdown() = radio.disconnect()

    override fun write(buffer: ByteArray?): Int {
        if (buffer == null || !radio.isConnected()) return 0
        radio.write(buffer)
        return buffer.size
    }

    override fun register(callBack: IDMCallback) { callbacks.addIfAbsent(callBack) }
    override fun unregister(callBack: IDMCallback?) { callbacks.remove(callBack) }
}
