package com.seldaria

import com.seldaria.audio.io.AndroidCapture
import com.seldaria.audio.io.AndroidPlayer
import com.seldaria.audio.vocoder.G729
import com.seldaria.core.application.messaging.mng.Messenger
import com.seldaria.core.application.messaging.mng.impl.BTMessenger
import com.seldaria.core.audio.io.AudioPlayer
import com.seldaria.core.audio.model.Encoding
import com.seldaria.core.audio.model.SampleRate
import com.seldaria.core.audio.vocoder.Vocoder
import com.seldaria.core.device.controller.Device
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.controller.impl.BTDevice
import com.seldaria.core.device.model.Setting
import com.seldaria.core.firmware.cloud.service.FirmwareApiService
import com.seldaria.core.firmware.cloud.update.CloudUpdater
import com.seldaria.core.firmware.cloud.update.impl.BTCloudUpdater
import com.seldaria.core.firmware.fwdl.controller.FirmwareUploader
import com.seldaria.core.firmware.fwdl.controller.impl.BTFirmwareUploader
import com.seldaria.core.link.arp.mng.ARPManager
import com.seldaria.core.link.arp.mng.impl.BTARPManager
import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.core.link.control.mng.impl.BTLinkManager
import com.seldaria.core.link.discovery.mng.DiscoveryManager
import com.seldaria.core.link.discovery.mng.impl.BTDiscoveryManager
import com.seldaria.core.network.mng.NetworkManager
import com.seldaria.core.network.mng.impl.BTNetworkManager
import com.seldaria.util.SeldariaPlugins
import com.seldaria.util.StringUtils
import com.seldaria.util.log.Logger
import com.seldaria.util.log.kt.dlog
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.ilog
import com.seldaria.util.log.kt.vlog

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.CompletableSubject

import java.util.concurrent.TimeUnit

/**
 * Seldaria is a facade API for interacting with a [Device][com.seldaria.core.device.controller.Device], wrapping the
 * components involved in communicating with the hardware into easily digestible components.
 *
 * The current Seldaria device (if any) is held by [deviceSubj][deviceSubj]. The remaining components such as
 * [linkManager][linkManager] and [networkManager][networkManager] are layered atop [deviceSubj][deviceSubj], each adding
 * a new capability or abstraction atop that in the layer below.
 *
 * There are a handful of functions offered for decoding audio, but these shouldn't be confused with how Seldaria
 * actually handles audio routing and peer to peer transport (see [Messenger][com.seldaria.core.application.messaging.mng.Messenger]
 * for that). These functions merely decode voice data using the plugin [Vocoder][com.seldaria.core.audio.vocoder.Vocoder],
 * falling back on [G729].
 */
class Seldaria private constructor() {

    internal var arpManager: ARPManager? = null
    internal val deviceSubj = BehaviorSubject.create<Device>()
    internal var discoveryManager: DiscoveryManager? = null
    internal var firmwareUploaderSingleton: FirmwareUploader? = null
    internal var linkManager: LinkManager? = null
    internal var messenger: Messenger? = null
    internal var networkAddress: Int = -1
    internal var networkManager: NetworkManager? = null
    internal var groupAddresses: List<Int> = listOf()
    internal var userName: String = ""
    internal var userMetadata: ByteArray = byteArrayOf()
    internal var audioContentType: Int = 1
    internal var audioUsageType: Int = 1
    internal val stateSubj = BehaviorSubject.createDefault<State>(State.UNINITIALIZED)

    /**
     * Represents the current status of this [Seldaria] instance.  An instance can only be in one state at once and
     * transitions to new states are validated by [canMoveToState].
     */
    enum class State {
        UNINITIALIZED,
        INITIALIZING,
        INITIALIZED,
        SHUTTING_DOWN
    }

    /**
     * Determines whether or not we can move to [newState] given our current state.
     */
    private fun canMoveToState(newState: State): Boolean {
        // Can't move to the current state.
        if (state == newState) return false
        // Taken together, the allowed cycle is UNINITIALIZED → INITIALIZING → INITIALIZED →
        // SHUTTING_DOWN → UNINITIALIZED, and INITIALIZING can also fall back to UNINITIALIZED when
        // setup fails.
        return when (state) {
            // We can only goto initializing when uninitialized.
            Seldaria.State.UNINITIALIZED -> newState == Seldaria.State.INITIALIZING
            // We can goto initialized or uninitialized when initializing.
            Seldaria.State.INITIALIZING -> newState == Seldaria.State.INITIALIZED
                    || newState == Seldaria.State.UNINITIALIZED
            // We can only goto shutting down when fully initialized.
            Seldaria.State.INITIALIZED -> newState == Seldaria.State.SHUTTING_DOWN
            // We can only goto uninitialized when we're in the process of shutting down.
            Seldaria.State.SHUTTING_DOWN -> newState == Seldaria.State.UNINITIALIZED
        }
    }

    /**
     * Moves this Seldaria instance into a new [State].
     * @param newState the [State] to change to, is ignored if not valid.
     */
    internal fun changeState(newState: Seldaria.State) {
        // Discard transition attempt if it's not being legally used.
        if (!canMoveToState(newState)) return
        dlog(TAG, newState.toString())
        // This is only reached for legal transitions, so observers of state() never see an invalid
        // sequence.
        stateSubj.onNext(newState)
    }

    /**
     * Holds the shared [Seldaria] instance and the settings applied to it.
     */
    companion object {

        /**
         * Debug flag for the firmware update API.
         */
        var DBG_FIRMWARE_API: Boolean = false
        /**
         * Debug base URL for the firmware update API.
         */
        var DBG_FIRMWARE_API_URL: String = "http://192.168.0.101:3000"
        /**
         * The tag used by [Seldaria] for logging messages.
         */
        const val TAG = "SELDARIA"
        private var instance: Seldaria? = null
        private var initStub: Completable? = null

        /**
         * Called once the application has access to a [HardwareConnection] to the Seldaria Device.
         * @param connection a [HardwareConnection] that can perform IO operations on the Seldaria Device
         * @param audioContentType the content type to be used by the app's audio output channel.  This should fall
         * under one of the options provided by [android.media.AudioAttributes] such as
         * [android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION].
         * @param audioUsageType the usage type to be used by the app's audio output channel.  This should fall under
         * one of the options provided by [android.media.AudioAttributes] such as
         * [android.media.AudioAttributes.USAGE_NOTIFICATION_RINGTONE].
         */
        fun initialize(
            connection: HardwareConnection,
            audioContentType: Int = 1,
            audioUsageType: Int = 1
        ): Completable {
            // A stub set through stubInit takes precedence over every real initialization, and the
            // connection and audio types passed here are then ignored entirely.
            if (initStub != null) {
                return initStub!!
            } else {
                sharedInstance()
                // The audio types must be stored before setupWith runs, since
                // initHighLevelComponents reads them when it builds the player.
                instance!!.audioContentType = audioContentType
                instance!!.audioUsageType = audioUsageType
                return instance!!.setupWith(connection)
            }
        }

        /**
         * Replaces the result of [initialize] with [stub], for instrumentation tests.
         */
        fun stubInit(stub: Completable) {
            initStub = stub
        }

        /**
         * Overrides the [sharedInstance] value, allowing for tests to swap out a mocked [Seldaria] implementation.
         */
        fun stubSharedInstance(stub: Seldaria) {
            // Replacing the instance does not carry over the previous instance's state or
            // components.
            instance = stub
        }

        /**
         * Sets the group addresses used by the network layer.
         * @note this will only stick as long as the current seldaria instance lives.
         */
        fun setGroupIds(groupIds: List<Int>): Seldaria {
            // The setter goes through sharedInstance, so it creates the instance if needed; the
            // value persists only while that instance is kept and reaches a network stack built
            // later through initHighLevelComponents.
            sharedInstance().usingGroupIds(groupIds)
            return sharedInstance()
        }

        /**
         * Sets the unique address the Seldaria device shall operate under.
         * @note this will only stick as long as the current seldaria instance lives.
         */
        fun setId(id: Int): Seldaria {
            sharedInstance().usingUserId(id)
            return sharedInstance()
        }

        /**
         * Sets the metadata to be discoverable to other peers.
         * @note this will only stick as long as the current seldaria instance lives.
         */
        fun setMetaData(metaData: ByteArray): Seldaria {
            sharedInstance().usingMetaData(metaData)
            return sharedInstance()
        }

        /**
         * Sets the name that is made discoverable to other peers.
         * @note this will only stick as long as the current seldaria instance lives.
         */
        fun setName(name: String): Seldaria {
            sharedInstance().usingName(name)
            return sharedInstance()
        }

        /**
         * Retrieves the shared instance of this type.
         */
        fun sharedInstance(): Seldaria {
            // This lazy creation is not synchronized.
            if (instance == null) instance = Seldaria()
            return instance!!
        }
    }

    /**
     * Retrieves the [ARPManager] that manages ARP interactions.
     */
    fun arpManager(): ARPManager? = arpManager

    /// Whether a Seldaria device is present and connected.
    fun connected(): Boolean = deviceSubj.value?.isConnected() ?: false

    /**
     * Creates an instance of a [CloudUpdater] that manages the firmware update process for the current device using
     * the firmware update service URL from [SeldariaPlugins], or the default service if none is set.
     */
    fun createCloudUpdater(): CloudUpdater? {
        val device = deviceSubj.value ?: return null
        val endpoint = SeldariaPlugins.firmwareUpdateServiceUrl
        // Without a plugin URL the factory's default endpoint is used.
        val api = if (endpoint != null) FirmwareApiService.Factory.create(endpoint) else FirmwareApiService.Factory.create()
        // A fresh uploader is created on each call, separate from the shared
        // firmwareUploaderSingleton; the device check above makes the non-null assertion hold.
        return BTCloudUpdater(device, createFirmwareUploader()!!, api)
    }

    /**
     * Creates a new instance of the [BTFirmwareUploader] for the current device, or `null` if there is no device.
     */
    fun createFirmwareUploader(): FirmwareUploader? {
        val device = deviceSubj.value ?: return null
        return BTFirmwareUploader(device)
    }

    /**
     * Decodes and plays the provided [encoded] bytes.
     * @return a [Completable] that will complete when playback is complete.
     */
    fun decodeAndPlay(encoded: ByteArray) : Completable {
        return Completable.defer {
            // Completes when playback finishes; disposing the returned Completable stops the
            // player.
            val subject = CompletableSubject.create()
            val player = AndroidPlayer.Builder()
                .encoding(Encoding.PCM_16_BIT)
                .sampleRate(SampleRate.KHZ_8)
                .mode(AndroidPlayer.Mode.STREAM)
                .build()
            val vocoder = SeldariaPlugins.vocoder ?: G729.shared
            // The decode runs on the io scheduler as well, because play is called inside the
            // deferred block.
            player.play(vocoder.decode(encoded), AudioPlayer.PlaybackComplete{
                subject.onComplete()
            })
            subject.doOnDispose{
                player.stop()
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Decodes the provided [encoded] bytes.
     * @return a deferred version of [SeldariaPlugins.vocoder]'s' decode method.  If no plugin that performs decoding
     * is found this falls back on [G729] instead.
     */
    fun decodeAudio(encoded: ByteArray): Single<ByteArray> {
        return Single.defer {
            val vocoder = SeldariaPlugins.vocoder ?: G729.shared
            val decoded = vocoder.decode(encoded)
            Single.just<ByteArray>(decoded)
        }.subscribeOn(Schedulers.computation())
    }

    /**
     * Emits each Seldaria device once this instance has reached [State.INITIALIZED].
     */
    fun device(): Observable<Device> {
        // BehaviorSubject replays its latest value, so if the state is already INITIALIZED each
        // device is released at once; otherwise each one waits for the next INITIALIZED emission.
        val waitForInit: (Device) -> Observable<State> = {stateSubj.filter{it == Seldaria.State.INITIALIZED}.take(1)}
        return deviceSubj.delay(waitForInit)
    }

    /**
     * The [DiscoveryManager] that manages the Discovery process for this application.
     */
    fun discoveryManager(): DiscoveryManager? = discoveryManager

    /**
     * The shared [FirmwareUploader] for the current device, created on first use.
     */
    fun firmwareUploader(): FirmwareUploader? {
        // Created lazily and cached until shutDownFWDL; if there is no device yet this returns
        // null and will try again on the next call.
        if (firmwareUploaderSingleton == null) {
            val device = deviceSubj.value
            if (device != null) {
                firmwareUploaderSingleton = BTFirmwareUploader(device)
            }
        }
        return firmwareUploaderSingleton
    }

    /**
     * The [LinkManager] that manages the link layer.
     */
    fun linkManager(): LinkManager? = linkManager

    /**
     * The [Messenger] that manages messaging.
     */
    fun messenger(): Messenger? = messenger

    /**
     * The [NetworkManager] that manages the network layer.
     */
    fun networkManager(): NetworkManager? = networkManager

    /**
     * Shuts down any initialized components, creates a new [BTDevice] from [connection] and publishes it to
     * [deviceSubj], then configures the device and the network stack.
     * @return a [Completable] that moves this instance to [State.INITIALIZED] on completion, or back to
     * [State.UNINITIALIZED] on error.
     */
    private fun setupWith(connection: HardwareConnection): Completable {
        return Completable.defer {
            // Re-initializing from INITIALIZED first tears down the old stack so the state can
            // pass through SHUTTING_DOWN back to UNINITIALIZED; without it the INITIALIZING
            // transition below would be rejected because INITIALIZED may only move to
            // SHUTTING_DOWN. From UNINITIALIZED the components left by an earlier setup that failed
            // after its link manager was built are released as well.
            if (state == Seldaria.State.INITIALIZED || (state == Seldaria.State.UNINITIALIZED && linkManager != null)) shutDownComponents()
            ilog(TAG, "setting up...")
            // If the current state is INITIALIZING or SHUTTING_DOWN this transition is silently
            // discarded, yet setup still proceeds and publishes a new device.
            changeState(Seldaria.State.INITIALIZING)
            val device = BTDevice(connection)
            // The request timeout is set to 500 before any request is made in configureDevice.
            device.setRequestTimeoutPeriod(500)
            // Published before configuration so that deviceSubj subscribers, including the link
            // manager built in initStack, see the new device; device() still holds it back until
            // the state reaches INITIALIZED.
            deviceSubj.onNext(device)

            // Ordering matters: the settings cache must be read before the link stack starts, and
            // the link stack must be idle before the high level components are built on it.
            configureDevice(device)
                .andThen(initStack())
                .observeOn(Schedulers.io())
                .doOnComplete{changeState(Seldaria.State.INITIALIZED)}
                .doOnError{changeState(Seldaria.State.UNINITIALIZED)}
        }
    }

    /**
     * Stops and releases all the subcomponents and disconnects the device, moving through [State.SHUTTING_DOWN] to
     * [State.UNINITIALIZED].
     */
    internal fun shutDownComponents() {
        // When not INITIALIZED this transition is ignored, but every component is still torn down
        // and the final UNINITIALIZED transition only succeeds from SHUTTING_DOWN.
        changeState(Seldaria.State.SHUTTING_DOWN)
        // Teardown runs top down: messenger, network, link layer, then firmware uploader and
        // device, so that each layer stops before the one beneath it goes away.
        shutDownMessenger()
        shutdownNetworkLayer()
        shutDownLinkLayer()
        shutDownFWDL()
        shutDownDevice()
        changeState(Seldaria.State.UNINITIALIZED)
        Logger.i(TAG, "shutdown complete")
    }

    /**
     * Disconnects the current device, if any.
     */
    private fun shutDownDevice() {
        vlog(TAG, "shutDownDevice()")
        // The device stays in deviceSubj after it is disconnected, so connected() reports false
        // rather than losing the device.
        deviceSubj.value?.disconnect()
    }

    /**
     * Disposes of and releases the shared [FirmwareUploader].  See [FirmwareUploader.dispose] for more details.
     */
    private fun shutDownFWDL() {
        vlog(TAG, "shutDownFWDL()")
        firmwareUploaderSingleton?.dispose()
        firmwareUploaderSingleton = null
    }

    /**
     * Disposes of the [DiscoveryManager] and [LinkManager], stops the [ARPManager] and releases all three.
     * See [LinkManager.dispose] for more details.
     */
    private fun shutDownLinkLayer() {
        vlog(TAG, "shutDownLinkLayer()")
        // Discovery and ARP are stopped before the link manager they were built on is disposed.
        discoveryManager?.dispose()
        arpManager?.stop()
        linkManager?.dispose()
        discoveryManager = null
        arpManager = null
        linkManager = null
    }

    /**
     * Stops and releases the [Messenger].  See [Messenger.stop] for more details.
     */
    private fun shutDownMessenger() {
        vlog(TAG, "shutDownMessenger()")
        messenger?.stop()
        messenger = null
    }

    /**
     * Stops and releases the [NetworkManager].
     */
    private fun shutdownNetworkLayer() {
        vlog(TAG, "shutdownNetworkLayer()")
        networkManager?.stop()
        networkManager = null
    }

    /**
     * Stores [ids] as the [groupAddresses] and applies them to the network manager, if present.
     */
    private fun usingGroupIds(ids : List<Int>) {
        Logger.i(TAG, "setting group ids to $ids")
        groupAddresses = ids
        // Before initialization networkManager is null, so only the stored value takes effect, and
        // it is applied when the stack is built.
        networkManager?.multicastAddresses = ids
    }

    /**
     * Stores the metadata and pushes it to whichever of the network manager and messenger already
     * exist.
     */
    private fun usingMetaData(metaData: ByteArray) {
        Logger.i(TAG, "setting meta data to ${StringUtils.bytesToHexString(metaData)}")
        userMetadata = metaData
        networkManager?.discoverableMetaData = metaData
        messenger?.senderMetaData = metaData
    }

    /**
     * Stores [name] as the [userName] and applies it to the network manager and messenger, if present.
     */
    private fun usingName(name: String) {
        Logger.i(TAG, "setting name to '$name'")
        userName = name
        networkManager?.name = name
        messenger?.senderName = name
    }

    /**
     * Stores the id as networkAddress and applies it to the network manager if one exists;
     * uintString logs it as unsigned.
     */
    private fun usingUserId(id: Int) {
        Logger.i(TAG, "setting id to '${StringUtils.uintString(id)}'")
        networkAddress = id
        networkManager?.address = id
    }

    /**
     * Reads the device model and enables signal strength polling on devices whose model is not a BSOM.  Disconnects
     * the device if reading the model fails.
     */
    private fun configureDevice(device: BTDevice): Completable {
        return Completable.defer {
            ilog(TAG, "checking device model...")
            device.updateSettingsCache()
                    .andThen(device[Setting.MODEL]
                        .map{it as String}
                        .flatMapCompletable {model ->
                            ilog(TAG, "device model is '$model'")
                            // Enable signal strength polling on non-BSoMs
                            if (!model.contains("BSOM")) {
                                ilog(TAG, "auto-enabling signal polling")
                                // The update period is 1500, presumably milliseconds; devices
                                // whose model string contains "BSOM" skip this step.
                                device.setSignalStatsUpdatePeriod(1500)
                            }
                            Completable.complete()
                        }
                        .doOnError{
                            // On any failure reading settings the device is disconnected, while
                            // the error still propagates to setupWith.
                            device.disconnect()
                        })
        }
    }

    /**
     * Completes once the [LinkManager] reports [LinkManager.LinkState.IDLE], or fails if that does not happen within
     * five seconds.
     */
    private fun waitForLinkManagerIdle(): Completable {
        return Completable.defer {
            // Throws if called before initStack has assigned linkManager; the defer turns that
            // into an error on subscription rather than on creation.
            linkManager!!
                .state()
                .filter{it == LinkManager.LinkState.IDLE}
                .take(1L)
                .timeout(5, TimeUnit.SECONDS)
                .firstOrError()
                .ignoreElement()
        }
    }

    /**
     * Initializes the needed low level components from the [deviceSubj] element.  This completable has the following
     * side effects:
     *
     * 1. [linkManager] will represent a [LinkManager] that is operating off of [deviceSubj] for controlling the link
     * layer operations.
     *
     * 2. [arpManager] will represent an [ARPManager] that has been created using [linkManager]
     *
     * 3. [discoveryManager] will represent a [DiscoveryManager] that has been created using [linkManager]
     *
     * 4. [networkManager] will represent a [NetworkManager] that has been started with [arpManager], [discoveryManager],
     * and [linkManager].
     */
    internal fun initStack(): Completable {
        return Completable.defer {
            // A new link manager is created on every setup; the previous one is only released by
            // shutDownLinkLayer.
            this.linkManager = BTLinkManager(deviceSubj)
            waitForLinkManagerIdle()
                .andThen(initHighLevelComponents())
        }
    }

    /**
     * Second step of [initStack].  Initializes the high level components used to deal with networking, audio and
     * messaging operations.
     */
    private fun initHighLevelComponents(): Completable {
        return Completable.defer {
            arpManager = BTARPManager(linkManager!!)
            discoveryManager = BTDiscoveryManager(linkManager!!)
            // Fields are applied before run() so the network layer starts with the address, group
            // addresses, name and metadata that were set through the companion setters beforehand.
            networkManager = BTNetworkManager(arpManager!!, discoveryManager!!, linkManager!!).apply{
                // networkAddress is -1 unless setId was called earlier.
                address = networkAddress
                multicastAddresses = this@Seldaria.groupAddresses
                name = userName
                discoverableMetaData = userMetadata
                run()
            }
            val capture = AndroidCapture.Builder()
                .encoding(Encoding.PCM_16_BIT)
                .sampleRate(SampleRate.KHZ_8)
                .source(AndroidCapture.Source.MIC)
                .build()
            val player = AndroidPlayer.Builder()
                .encoding(Encoding.PCM_16_BIT)
                .sampleRate(SampleRate.KHZ_8)
                .mode(AndroidPlayer.Mode.STREAM)
                .contentType(this@Seldaria.audioContentType)
                .usageType(this@Seldaria.audioUsageType)
                .build()
            // Fall back on a codec that does nothing if the voice codec can't be created.
            val vocoder: Vocoder = try {
                // Only errors thrown while obtaining the plugin vocoder or G729.shared are caught
                // here; a null plugin falls through to G729.
                SeldariaPlugins.vocoder ?: G729.shared
            } catch (e: Throwable) {
                elog(TAG, e, "failed to instantiate voice codec")
                // Vocoder.Empty keeps messaging usable without voice decoding rather than failing
                // the whole initialization.
                Vocoder.Empty
            }
            messenger = BTMessenger(
                networkManager!!, vocoder,
                capture, player,
                deviceSubj.value!!
            ).apply{
                this.senderName = this@Seldaria.userName
                this.senderMetaData = this@Seldaria.userMetadata
                // Sender name and metadata are applied before run() so the messenger starts out
                // with the current values.
                this.run()
            }
            Logger.i(TAG, "initialization complete")
            Completable.complete()
        }
    }

    /**
     * See [shutDownComponents].
     */
    fun shutDown() = shutDownComponents()

    /**
     * Represents the current [State] of this [Seldaria] instance.
     */
    fun state(): Observable<State> = stateSubj

    /**
     * Gets the current [State], or [State.UNINITIALIZED] if none has been set.
     */
    internal val state: Seldaria.State
        get() = stateSubj.value ?: Seldaria.State.UNINITIALIZED
}
