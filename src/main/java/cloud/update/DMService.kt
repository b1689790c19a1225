package cloud.update

import app.core.radio.domain.voice.state.VoiceState
import app.groups.Group2
import cloud.update.voice.VoiceMessagePlayer
import com.pridanex.directmode.frameworks.android.service.Action
import com.seldaria.core.firmware.cloud.update.CloudUpdater
import com.seldaria.core.firmware.cloud.update.model.UpdateCheckResult
import com.seldaria.core.firmware.model.FirmwareInfo
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import n.a.a.i.c.contact.Contact2

/**
 * The DM service as the screens and the service controller see it: the radio accessory, PTT
 * voice, text and location messages, firmware.
 */
interface DMService : CloudUpdateService {

    val isConnected: Boolean

    val isPridanexController: Boolean

    /**
     * PTT from the phone's key while the app is in the background.
     */
    var receiverPtt: Boolean

    fun setVolume(volume: Volume, value: Float): Completable

    /**
     * Checks, downloads and flashes the radio's firmware, reporting the updater's state with each
     * progress value (0 to 100).
     */
    fun startFirmwareUpdate(): Observable<Pair<CloudUpdater.State, Int>>

    /** Set by the firmware screen while it is not in front; cleared when it resumes the update. */
    var isPaused: Boolean

    fun checkForFirmwareUpdate(): Single<UpdateCheckResult?>

    val volume: Single<out Float>

    val speakerState: Observable<SpeakerState>

    val backgroundPttState: Observable<VoiceState>

    val isBackgroundPttEnabled: Observable<Boolean>

    fun observe(): Observable<Action.DMAction>

    fun receivedGlobalPttAction()

    fun isAvailable(): Boolean

    val dmAvailabilityStream: Observable<Boolean>

    /** The firmware screen reads the DM's availability under this name. */
    val availability: Observable<Boolean> get() = observeAvailable()

    /**
     * True while a voice call is on, so the screens show the PTT overlay.
     */
    val pttOverlayDisplayState: Observable<Boolean>

    /**
     * A voice call that lasts while subscribed; disposing ends it.
     */
    fun startPtt(contact: Contact2): Observable<VoiceState>

    fun startPtt(group: Group2): Observable<VoiceState>

    fun sendText(contact: Contact2, text: String)

    fun sendText(group: Group2, text: String)

    fun sendLocation(contact: Contact2)

    fun sendLocation(group: Group2)

    fun invite(contact: Contact2, group: Group2)

    val voiceMessagePlayer: VoiceMessagePlayer?

    fun observeFirmware(): Single<FirmwareInfo>

    fun checkVersions(): Single<UpdateCheckResult>

    /**
     * Resets the radio accessory.
     */
    fun reset()

    /** Stops the service (the firmware screen, once the update is done). */
    fun stop()

    enum class Volume

    enum class SpeakerState { FORCE_EAR }
}
