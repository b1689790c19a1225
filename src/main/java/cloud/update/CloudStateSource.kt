package cloud.update

import cloud.update.voice.VoiceMessagePlayer
import io.reactivex.Observable

/**
 * Starts the DM service and hands it on once bound.
 */
interface CloudStateSource {

    fun start()

    /**
     * The bound service; emits once the service is connected.
     */
    fun observeCloudSettings(): Observable<DMService>

    /**
     * The bound service, or null before it is connected.
     */
    fun getCloudSettings(): DMService?

    /** The screens read the bound service under these names too. */
    val serviceState: Observable<DMService> get() = observeCloudSettings()

    val displayStates: Observable<DMService> get() = observeCloudSettings()

    val cloudUpdates: Observable<DMService> get() = observeCloudSettings()

    val service: Observable<DMService> get() = observeCloudSettings()

    val services: Observable<DMService> get() = observeCloudSettings()

    fun currentService(): DMService? = getCloudSettings()

    fun current(): DMService? = getCloudSettings()

    val voiceMessagePlayer: VoiceMessagePlayer? get() = getCloudSettings()?.voiceMessagePlayer
}
