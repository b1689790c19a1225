package com.seldaria.core.firmware.cloud.update

import com.seldaria.core.firmware.cloud.update.model.UpdateCheckResult
import com.seldaria.core.firmware.model.FirmwareInfo
import io.reactivex.Observable
import io.reactivex.Single

/**
 * An updater for device firmwares hosted in the cloud.
 *
 */
interface CloudUpdater {

    /** Get the state of the updater */
    val state: State

    /** Observable that emits when the updater [state] changes */
    fun getStateObservable(): Observable<State>

    /**
     * Check the version of the device's firmware. Fire result to returned Single.
     */
    fun checkDeviceVersion() : Single<FirmwareInfo>

    /**
     * Perform a firmware update.
     */
    fun updateFirmware(): Observable<Int>

    /**
     * Perform a BSOM recovery of the device.
     */
    fun recoverBSOM(): Observable<Int>
    /**
     * Check if the cloud has a new version of firmware for the device this updater is
     * associated with.
     */
    fun checkForUpdate(): Single<UpdateCheckResult>

    /**
     * The State of the [CloudUpdater]
     */
    enum class State {
        // Any state other than IDLE means a check, download or flash is in progress. Consumers
        // watch the transitions through getStateObservable.
        IDLE,
        CHECKING_DEVICE_VERSION,
        CHECKING_FOR_UPDATE,
        DOWNLOADING_UPDATE,
        FLASHING_UPDATE,
    }
}
