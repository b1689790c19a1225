/*
 * Sets a device's transmit power from an UpdatePriority and checks the cloud for firmware updates
 * once the core services report an initialized state. The update check is built anew for each
 * subscription.
 */
package app.devicecontrol.firmware

import app.devicecontrol.CoreServices
import app.devicecontrol.InitializedStatePredicate
import app.power.FirmwareUpdateInfo
import app.power.UpdatePriority
import com.seldaria.core.device.controller.Device
import com.seldaria.core.device.model.Setting
import com.seldaria.core.firmware.cloud.update.CloudUpdater
import com.seldaria.core.firmware.cloud.update.model.UpdateCheckResult
import device.firmware.FirmwareUpdateChecker
import device.state.DeviceStateController
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.Callable

class DmFirmwareUpdater(
    val sdkWrapper: CoreServices,
    phoneManager: DeviceStateController
) : FirmwareUpdateChecker {

    /**
     * Sets the transmit power of the device to the given power level.
     */
    override fun checkFirmwareUpdate(powerLevel : UpdatePriority) : Completable {
        // Uses only the first device emitted, then completes with that device's setting call.
        return sdkWrapper.deviceObservable
            .take(1L)
            .flatMapCompletable(TxPowerSetter(powerLevel))
    }

    override fun observeFirmwareUpdates(): Single<FirmwareUpdateInfo> {
        // defer rebuilds the chain per subscription, so each subscriber waits for its own
        // initialized state.
        return Single.defer {
            // The state stream gates the check. After the first initialized state the chain
            // obtains a CloudUpdater, runs its update check and converts the result, and retry(1)
            // repeats this whole sequence once after an error.
            sdkWrapper.sdk.state()
                .filter(InitializedStatePredicate.INSTANCE)
                .take(1L)
                .ignoreElements()
                .toSingle(CloudUpdaterCallable<CloudUpdater>(this) as Callable<CloudUpdater>)
                .flatMap(FunctionAdapter(CheckForUpdateFunction.INSTANCE) as Function<CloudUpdater, Single<UpdateCheckResult>>)
                .map(FunctionAdapter(AsDMFirmwareUpdateInfoFunction.INSTANCE) as Function<UpdateCheckResult, FirmwareUpdateInfo>)
                .retry(1)
        }
    }
    /**
     * Simple function to set the transmit power for a DM device.
     */
    private class TxPowerSetter(private val powerLevel : UpdatePriority) : Function<Device, Completable> {
        /**
         * Maps the priority ordinal to steps of 5 starting at 5: ordinal 0 gives 5, and ordinal 2
         * gives 15.
         */
        override fun apply(device: Device) = device.set(Setting.TX_PWR, powerLevel.ordinal * 5 + 5)
    }
}
