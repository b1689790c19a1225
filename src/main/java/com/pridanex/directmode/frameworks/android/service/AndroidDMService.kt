package com.pridanex.directmode.frameworks.android.service

import com.seldaria.Seldaria
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.firmware.cloud.update.model.UpdateCheckResult
import com.norralia.aina.ptt.domain.model.AinaButton
import com.norralia.aina.ptt.domain.model.AinaButtonEvent
import app.core.radio.domain.voice.state.VoiceState as VoiceCallStatus
import app.core.radio.domain.voice.state.VoiceState
import app.core.radio.domain.voice.state.VoiceStateHandler
import app.common.AppUtils
import app.device.pridanex.AirplaneModeReceiver
import dock.receiver.DockReceiver
import app.devicecontrol.CoreServices
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.Callable
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Android implementation of [DMService] on top of a [SeldariaService].
 */
internal class AndroidDMService(private val service: SeldariaService
) : DMService {
    /**
     * Without a vendor the service always counts as connected, whatever the underlying service
     * reports.
     */
    override val isConnected: Boolean
        get() = isNoVendor || service.isConnected

    override val isPridanexController: Boolean
        get() = service.isSeldaria

    private val airplaneModeReceiver by lazy(DefaultComponentFactory)

    private val dockReceiver by lazy(ComponentFactory)

    // background ptt is enabled or disabled whenever this setting changes
    override var receiverPtt by PttStateObserver(false, false, this)

    /**
     * Only PTT1 events reach the subscriber, and distinctUntilChanged drops a repeated pressed or
     * released state, so one press gives one down event.
     */
    init {
        service.pttKeyObservable
            .filter(PttOneButtonFilter)
            .map(PressedStateMapper)
            .distinctUntilChanged()
            .subscribeBy(onError = PttKeyErrorHandler, onNext = StateEventSubscriber(this))
    }

    override fun setVolume(volume: DMService.Volume, value: Float) =
        Completable.fromAction { AppUtils.fail("not implemented") }

    /**
     * Without a vendor this is a no-op, with a vendor it is not supported yet.
     */
    override fun startFirmwareUpdate(): Completable = when {
        isNoVendor -> Completable.complete()
        else -> AppUtils.fail("don't have concrete use-case to support yet")
    }

    override fun checkForFirmwareUpdate(): Single<UpdateCheckResult?> = when {
        isNoVendor -> Single.fromCallable(FirmwareUpdateCheck)
        else -> AppUtils.fail("don't have concrete use-case to support yet")
    }

    override val volume = Single.fromCallable { AppUtils.fail("not implemented") }

    override val speakerState = Observable.just(DMService.SpeakerState.FORCE_EAR)

    /**
     * Held in a lazy so every caller shares one instance created on first access.
     */
    override val backgroundPttState by lazy { io.reactivex.subjects.BehaviorSubject.createDefault(VoiceState.STOPPED) }

    override val isBackgroundPttEnabled by lazy { io.reactivex.subjects.BehaviorSubject.createDefault(false) }

    private val noVendorConnection: Single<HardwareConnection> by lazy {
        NoVendor.connect()
    }

    /**
     * Connects with no vendor first, then initializes the SDK on that connection; the stream emits
     * no actions and only completes or fails.
     */
    override fun observe() = noVendorConnection
        .flatMapCompletable(SdkInitializer(service))
        .toObservable<Action.DMAction>()

    /**
     * A failure is logged and pushes the shared voice state handler to FAILED and then reset, so
     * the UI does not stay mid-call.
     */
    private fun enableBackgroundPtt() {
        AppUtils.logInfo("PttState", "enabling background ptt...")

        service.enableBackgroundPtt()
            .subscribeBy(onError = BackgroundPttErrorHandler(PTTManager.stateHandler()))
    }

    /**
     * Errors are swallowed, so disabling never reports a failure to the caller.
     */
    private fun disableBackgroundPtt() {
        service.disableBackgroundPtt()
            .onErrorComplete()
            .subscribe()
    }

    override fun receivedGlobalPttAction() {
        AppUtils.logWarning("AndroidDMService", "received global ptt action")
    }

    /**
     * Blocks the calling thread until the vendor check returns, on every read of isConnected and
     * each firmware call.
     */
    private val isNoVendor get() = service.supportsVendor(VendorId.NO_VENDOR).blockingGet()

    private class SdkInitializer(private val receiver: CoreServices)
        : (HardwareConnection) -> Completable {
        override fun invoke(connection: HardwareConnection): Completable = Seldaria.initialize(
            connection, 1, 1)
    }

    /**
     * Switches background PTT only when the value actually changes; setting the same value again
     * does nothing.
     */
    private class PttStateObserver(
        private val defaultValue: Boolean, initialValue: Boolean,
        private val service: AndroidDMService
    ) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue == newValue) return
            if (newValue) service.enableBackgroundPtt() else service.disableBackgroundPtt()
        }
    }

    /**
     * Reacts to presses of the PTT key while receiver PTT is switched on.
     */
    private class StateEventSubscriber(private val service: AndroidDMService)
        : (Boolean) -> Unit {
        /**
         * Acts only on key down, and only while receiverPtt is true; releases are ignored.
         */
        override fun invoke(down: Boolean) {
            if (down && service.receiverPtt) service.receivedGlobalPttAction()
        }
    }

    private object PttKeyErrorHandler
        : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            AppUtils.logError("AndroidDMService", error, "error observing ptt key state")
        }
    }

    private object PttOneButtonFilter
        : Predicate<AinaButtonEvent> {
        override fun test(event: AinaButtonEvent) = AinaButton.PTT1 == event.which
    }

    private object PressedStateMapper
        : Function<AinaButtonEvent, Boolean> {
        override fun apply(event: AinaButtonEvent) = event.pressed
    }

    private class BackgroundPttErrorHandler(private val handler: VoiceStateHandler)
        : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            AppUtils.logError("AndroidDMService", error, "background ptt call failed")
            handler.apply { setState(VoiceCallStatus.FAILED) }
            handler.apply { reset() }
        }
    }

    private object FirmwareUpdateCheck : Callable<UpdateCheckResult?> {
        override fun call(): UpdateCheckResult? {
            AppUtils.logInfo("AndroidDMService", "checkForFirmwareUpdate()")
            // Throws if no cloud updater can be created, so the Single fails instead of emitting
            // null.
            return Seldaria.sharedInstance().createCloudUpdater()!!.checkForUpdate().blockingGet()
        }
    }

    private object DefaultComponentFactory : () -> AirplaneModeReceiver {
        override fun invoke() = AirplaneModeReceiver()
    }

    private object ComponentFactory : () -> DockReceiver {
        override fun invoke() = DockReceiver()
    }
}
