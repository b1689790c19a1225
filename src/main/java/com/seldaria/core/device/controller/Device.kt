package com.seldaria.core.device.controller

import com.seldaria.core.device.model.BatteryStats
import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.model.SignalStats

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Device wrapper that has the ability to
 * communicate with a device. This should be
 * used to make all settings calls and send/receive air data.
 */
@Suppress("ComplexInterface")
interface Device {
  /**
   * REQUEST_TIMEOUT_MS and PASSIVE_CONNECTION_TIMEOUT_MS are mutable, so a change here affects
   * every device that reads them afterwards.
   */
  companion object {
    /**
     * This is the amount of time we will wait for
     * response requests.
     */
    var REQUEST_TIMEOUT_MS = 600L
    /**
     * Passing this period to a stats setter marks that stat as never polled; it is negative, so it
     * never collides with a real period.
     */
    const val POLL_PERIOD_NEVER = -1L

    /**
     * If the device attempts to connect passively
     * (not initiated by the user's explicit intent) and
     * we are stuck attempting to connect for this period
     * [ms], we timeout.
     */
    var PASSIVE_CONNECTION_TIMEOUT_MS = 12000L
  }

  /**
   * The returned completable finishes only after the write is done; a failed write surfaces as
   * SetFailedException.
   */
  fun set(
    field: Setting,
    value: Any
  ): Completable

  /**
   * A failed or timed-out read surfaces as GetFailedException, which keeps the setting that
   * failed.
   */
  operator fun get(field: Setting): Single<Any>

  fun connect(retry: Boolean): Completable

  fun disconnect()

  fun dispose()

  /**
   * Updates the locally cached settings by querying the peripheral.
   */
  fun updateSettingsCache(): Completable

  /**
   * Set while a firmware download owns the link, moving data over fwdlSend and fwdlData instead of
   * transmit.
   */
  var lockedForFwdl: Boolean

  fun transmit(data: ByteArray): Completable

  fun rfData(): Observable<ByteArray>

  fun fwdlSend(data: ByteArray)

  fun fwdlData(): Observable<ByteArray>

  fun signalStats(): Observable<SignalStats>

  fun setSignalStatsUpdatePeriod(periodMillis: Long)

  fun batteryStats(): Observable<BatteryStats>

  fun setBatteryStatsUpdatePeriod(periodMillis: Long)

  fun connectionState(): Observable<HardwareConnection.State>

  fun connectionErrors(): Observable<Throwable>

  fun isConnected(): Boolean

  fun setRequestTimeoutPeriod(periodMillis: Long)
}
