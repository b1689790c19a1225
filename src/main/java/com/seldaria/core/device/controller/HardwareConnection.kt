package com.seldaria.core.device.controller

import e0.b.b
import e0.b.j

import java.util.concurrent.TimeUnit

interface HardwareConnection {
  fun write(data: ByteArray)

  /**
   * The returned completable does the connecting; progress shows in state() as CONNECTING, then
   * CONNECTED or DISCONNECTED.
   */
  fun connect(): b

  fun listen(
    timeout: Long,
    units: TimeUnit
  ): b

  val observable: j<ByteArray>

  fun disconnect()

  fun isConnected(): Boolean

  fun state(): j<State>

  enum class State {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
  }
}
