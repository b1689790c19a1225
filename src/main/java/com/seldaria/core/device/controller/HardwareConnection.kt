/*
 * Abstracts a byte-level link to a peripheral: connecting actively or by listening, writing raw
 * bytes, receiving bytes on observable, and reporting the connection state.
 */
package com.seldaria.core.device.controller

import io.reactivex.Completable
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

interface HardwareConnection {
  fun write(data: ByteArray)

  fun connect(): Completable

  fun listen(
    timeout: Long,
    units: TimeUnit
  ): Completable

  val observable: Observable<ByteArray>

  fun disconnect()

  fun isConnected(): Boolean

  fun state(): Observable<State>

  enum class State {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
  }
}
