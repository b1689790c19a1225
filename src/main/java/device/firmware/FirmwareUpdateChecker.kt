package device.firmware

import app.power.FirmwareUpdateInfo
import app.power.UpdatePriority
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The radio accessory's firmware as the app uses it: sets its transmit power level and checks the
 * update server for newer firmware than the radio's.
 */
interface FirmwareUpdateChecker {
    fun checkFirmwareUpdate(powerLevel: UpdatePriority): Completable

    fun observeFirmwareUpdates(): Single<FirmwareUpdateInfo>
}
