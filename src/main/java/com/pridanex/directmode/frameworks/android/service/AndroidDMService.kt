/*
 * Runs the direct-mode radio as an Android Service and implements DMService for the screens and
 * the alarm listener. In onCreate it builds its managers and registers the SOS, alarm,
 * airplane-mode and dock receivers. It also subscribes to the preference, dock, foreground and SDK
 * state streams into `disposables`, and then calls connect(), which opens the NoVendor hardware
 * connection and initializes the Seldaria SDK on it. SDK-bound work goes into `sdkDisposables`:
 * message listeners, sends, PTT calls and power writes. This lets reset() and
 * disconnectBluetooth() drop that work and shut the SDK down while keeping the app-level
 * subscriptions. When the SDK reports INITIALIZED, handleSeldariaStateChange subscribes to
 * incoming text, geo and voice, and stateSubject and availableSubject tell observers whether the
 * radio can be used; every message is saved to the repository first and its end state written back
 * later.
 */
package com.pridanex.directmode.frameworks.android.service

import alerts.control.AlertController2
import alerts.control.ButtonEvent
import alerts.control.ButtonEventListener
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.telephony.SmsManager
import app.alarm.AlarmController
import app.alarm.ContactCountMapper
import app.alarm.AlarmStateHandler
import app.analytics.events.RequestListener
import app.analytics.fabric.FabricDMAnalytics
import app.audio.AndroidAudioManager
import app.audio.AndroidSoundEffects
import app.collections.diff.ChatRepository
import app.common.*
import app.contacts.sync.RealmDMDataRepository
import app.device.pridanex.PridanexPhoneManager
import app.jobs.scheduler.DmJobScheduler
import app.groups.Group2
import app.location.LocationPriority
import app.location.LocationTracker
import app.location.android.LocationCriteriaProvider
import app.network.NetworkManager2
import app.messages.Message2
import app.messages.MessageState
import app.messages.MessageType
import app.power.UpdatePriority
import app.preferences.android.AndroidDMPreferences
import app.prefs.Preferences
import app.prefs.groupsModeObservable
import app.prefs.locationAccuracyModeObservable
import app.prefs.powerLevelObservable
import app.service.ServiceMonitor
import app.signal.BooleanSource
import app.timer.Ticker
import buttons.receivers.SosButtonReceiver
import cloud.update.DMService
import cloud.update.state.ServiceState
import cloud.update.voice.CallInfoHolder
import cloud.update.voice.VoiceMessagePlayer
import com.pridanex.directmode.DMApp
import com.seldaria.Seldaria
import com.seldaria.core.application.messaging.mng.Messenger
import com.seldaria.core.application.messaging.model.Coordinates
import com.seldaria.core.application.messaging.model.Message
import com.seldaria.core.application.messaging.model.MessageBase
import com.seldaria.core.application.messaging.model.VoiceMessage
import com.seldaria.core.device.model.Setting
import com.seldaria.core.firmware.model.FirmwareInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.Observables
import app.groups.GroupType
import app.dm.service.notify.NotificationController
import app.dm.service.notify.NotificationController2
import device.state.DeviceModel2
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import n.a.a.i.c.contact.Contact2
import shared.util.account.ext.toId
import java.lang.ref.WeakReference
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.firmware.cloud.update.CloudUpdater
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
internal class AndroidDMService(private val service: SeldariaService = SeldariaService()
) : Service(), DMService {
    /**
     * True in no-vendor mode whatever the SDK connection says; otherwise it follows
     * `service.isConnected`. Each read goes through isNoVendor, which blocks until supportsVendor
     * answers.
     */
    override val isConnected: Boolean
        get() = isNoVendor || service.isConnected

    override val isPridanexController: Boolean
        get() = service.isSeldaria

    /**
     * Created by DefaultComponentFactory on first access, which is its registration in onCreate;
     * onDestroy unregisters that same instance.
     */
    private val airplaneModeReceiver by lazy(DefaultComponentFactory)

    /**
     * Same lazy pattern; the dockState stream of this instance is observed in onCreate to keep the
     * docked flag.
     */
    private val dockReceiver by lazy(ComponentFactory)

    // background ptt is enabled or disabled whenever this setting changes
    override var receiverPtt by PttStateObserver(false, false, this)

    /**
     * Subscribes at construction, before onCreate. Only PTT1 events pass, and each one becomes its
     * pressed flag. distinctUntilChanged then drops repeats, so the events true, true, false reach
     * StateEventSubscriber as true, false.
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
     * Without a vendor the radio's own updater runs, with a vendor it is not supported yet.
     */
    override fun startFirmwareUpdate(): Observable<Pair<CloudUpdater.State, Int>> = when {
        // defer reads cloudUpdater only on subscription, so a null updater surfaces as an error of
        // the stream rather than at call time. Each progress value is paired with the updater's
        // state at the moment it is emitted.
        isNoVendor -> Observable.defer { service.cloudUpdater!!.run { updateFirmware().map { state to it } } }
        else -> AppUtils.fail("don't have concrete use-case to support yet")
    }

    override var isPaused = false

    override fun checkForFirmwareUpdate(): Single<UpdateCheckResult?> = when {
        // FirmwareUpdateCheck blocks inside the callable, so the thread that subscribes waits for
        // the whole update check.
        isNoVendor -> Single.fromCallable(FirmwareUpdateCheck)
        else -> AppUtils.fail("don't have concrete use-case to support yet")
    }

    override val volume = Single.fromCallable { AppUtils.fail("not implemented") }

    /**
     * A constant: it emits FORCE_EAR once and completes.
     */
    override val speakerState = Observable.just(DMService.SpeakerState.FORCE_EAR)

    /**
     * Starts at STOPPED and replays the latest state to each new subscriber; voiceStateHandler and
     * resetVoiceState push into it.
     */
    override val backgroundPttState by lazy { io.reactivex.subjects.BehaviorSubject.createDefault(VoiceState.STOPPED) }

    override val isBackgroundPttEnabled by lazy { io.reactivex.subjects.BehaviorSubject.createDefault(false) }

    /**
     * Built on the first observe() and reused by every later connect(). onCreate sets
     * NoVendor.context before that first use.
     */
    private val noVendorConnection: Single<HardwareConnection> by lazy {
        NoVendor.connect()
    }

    /**
     * Emits no items. It completes once the connection has opened and SDK initialization has
     * finished, or it fails with either error; toObservable only changes the type.
     */
    override fun observe() = noVendorConnection
        .flatMapCompletable(SdkInitializer(service))
        .toObservable<Action.DMAction>()

    /**
     * A failure goes to BackgroundPttErrorHandler with the handler from PTTManager, which
     * publishes FAILED and then resets.
     */
    private fun enableBackgroundPtt() {
        AppUtils.logInfo("PttState", "enabling background ptt...")

        service.enableBackgroundPtt()
            .subscribeBy(onError = BackgroundPttErrorHandler(PTTManager.stateHandler()))
    }

    /**
     * Errors are turned into completion, so a failed disable is silent and the subscription ends
     * either way.
     */
    private fun disableBackgroundPtt() {
        service.disableBackgroundPtt()
            .onErrorComplete()
            .subscribe()
    }

    /**
     * Only logs; StateEventSubscriber calls it on each press while receiverPtt is on.
     */
    override fun receivedGlobalPttAction() {
        AppUtils.logWarning("AndroidDMService", "received global ptt action")
    }

    /**
     * Asks the service on every access and blocks the caller with blockingGet until the answer
     * arrives. isConnected, startFirmwareUpdate and checkForFirmwareUpdate all read it.
     */
    private val isNoVendor get() = service.supportsVendor(VendorId.NO_VENDOR).blockingGet()

    /**
     * Turns the hardware connection from observe() into the Completable returned by
     * Seldaria.initialize on it.
     */
    private class SdkInitializer(private val receiver: CoreServices)
        : (HardwareConnection) -> Completable {
        override fun invoke(connection: HardwareConnection): Completable = Seldaria.initialize(
            connection, 1, 1)
    }

    private class PttStateObserver(
        private val defaultValue: Boolean, initialValue: Boolean,
        private val service: AndroidDMService
    ) : ObservableProperty<Boolean>(initialValue) {
        /**
         * Runs after each assignment to receiverPtt. The equality check makes repeated assignments
         * of the same value free, so setting true twice enables background PTT only once.
         */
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
         * Only presses count: a release (false), or a press while receiverPtt is off, does
         * nothing.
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
        // Keeps only PTT1 events; any other button is dropped before the pressed mapping.
        override fun test(event: AinaButtonEvent) = AinaButton.PTT1 == event.which
    }

    private object PressedStateMapper
        : Function<AinaButtonEvent, Boolean> {
        override fun apply(event: AinaButtonEvent) = event.pressed
    }

    private class BackgroundPttErrorHandler(private val handler: VoiceStateHandler)
        : (Throwable) -> Unit {
        /**
         * Publishes FAILED before the reset, so listeners see the failure before the handler is
         * asked to reset.
         */
        override fun invoke(error: Throwable) {
            AppUtils.logError("AndroidDMService", error, "background ptt call failed")
            handler.apply { setState(VoiceCallStatus.FAILED) }
            handler.apply { reset() }
        }
    }

    private object FirmwareUpdateCheck : Callable<UpdateCheckResult?> {
        override fun call(): UpdateCheckResult? {
            AppUtils.logInfo("AndroidDMService", "checkForFirmwareUpdate()")
            // Runs on the subscribing thread and blocks until the check ends. It creates a fresh
            // cloud updater from the SDK instance rather than using service.cloudUpdater.
            return Seldaria.sharedInstance().createCloudUpdater()!!.checkForUpdate().blockingGet()
        }
    }

    private object DefaultComponentFactory : () -> AirplaneModeReceiver {
        override fun invoke() = AirplaneModeReceiver()
    }

    private object ComponentFactory : () -> DockReceiver {
        override fun invoke() = DockReceiver()
    }

    //
    // The Android service: started and bound by ServiceController
    //

    class LocalBinder(val serviceRef: WeakReference<AndroidDMService>) : Binder()

    /**
     * Assigned in onCreate. Reading a lateinit field earlier throws
     * UninitializedPropertyAccessException, and through their dependencies that also holds for
     * messageStore and alarmConfirmedReceiver.
     */
    lateinit var audioManager: AlertController2
    lateinit var netManager: ServiceMonitor
    lateinit var dataRepository: ChatRepository
    lateinit var preferences: Preferences
    lateinit var phoneManager: PridanexPhoneManager
    lateinit var soundEffects: ButtonEventListener
    lateinit var alarmController: AlarmController
    lateinit var jobScheduler: Ticker
    /**
     * Nullable: sendLocation and endLocationUpdates skip their work when it is null, and onDestroy
     * disposes it only if it is set.
     */
    var locationManager: LocationTracker? = null
    var analytics: RequestListener = FabricDMAnalytics.INSTANCE

    /**
     * Holds the app-level subscriptions made in onCreate; they are cleared only in onDestroy.
     */
    @JvmField val disposables = CompositeDisposable()
    /**
     * Holds the SDK-bound work: the connection, message listeners, sends, PTT side streams and
     * power writes. reset() and disconnectBluetooth() clear it before shutting the SDK down;
     * clear(), unlike dispose(), still accepts new work afterwards.
     */
    @JvmField val sdkDisposables = CompositeDisposable()

    private val sosButton = SosButtonReceiver()
    /**
     * Created on the first getMessageStore call, using the repository set in onCreate.
     */
    private val messageStore by lazy { MessageStore(dataRepository) }
    /**
     * Starts false; only handleSeldariaStateChange sets it, and it is true just for INITIALIZED.
     */
    private val availableSubject = BehaviorSubject.createDefault(false)
    /**
     * Starts UNAVAILABLE. connect() sets CONNECTING, a connect failure sets UNAVAILABLE, and SDK
     * state changes set the rest.
     */
    private val stateSubject = BehaviorSubject.createDefault(ServiceState.UNAVAILABLE)
    /**
     * Each new call, outgoing or incoming, is pushed here; observeVoiceHandlers replays
     * currentCall ahead of it.
     */
    private val voiceHandlers = PublishSubject.create<CallInfoHolder>()
    private var currentCall: CallInfoHolder? = null
    /**
     * Holds the ids muted by setNotifications. Contact and group ids share this one set, so a
     * contact and a group with the same id are muted together.
     */
    private val mutedContacts = HashSet<Int>()
    private var messageInProgress = false
    private var appInForeground = false
    private var docked = false

    /**
     * Runs the alarm when the confirmation broadcast arrives. onCreate assigns alarmController
     * before registering this receiver.
     */
    private val alarmConfirmedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = alarmController.executeAlarm()
    }

    override fun onCreate() {
        super.onCreate()
        AppUtils.logInfo("AndroidDMService", "onCreate")
        // Set first, well before connect() at the end of onCreate opens the NoVendor connection.
        NoVendor.context = applicationContext
        PTTManager.handler = voiceStateHandler
        preferences = AndroidDMPreferences(this)
        dataRepository = RealmDMDataRepository()
        phoneManager = PridanexPhoneManager(this)
        audioManager = AndroidAudioManager(this)
        soundEffects = AndroidSoundEffects(this)
        locationManager = LocationCriteriaProvider(this)
        netManager = NetworkManager2(this)
        // the firmware check runs daily, the cloud check-in at the interval provisioning stores
        jobScheduler = DmJobScheduler(this).apply { scheduleFirmwareCheck(android.text.format.DateUtils.DAY_IN_MILLIS) }
        // Each cloud settings emission reschedules the check-in with its checkInInterval. An error
        // is reported to analytics and ends this subscription.
        dataRepository.observeCloudSettings()
            .subscribeBy(onError = { analytics.onError(it, "error observing cloud settings") }, onNext = { jobScheduler.scheduleCheckIn(it.checkInInterval) })
            .addTo(disposables)
        val foreground: BooleanSource = (application as DMApp).lifecycleObserver
        // Needs the preferences, repository, phone manager and sound effects created above. The
        // service is its listener for status text, SMS, calls and app launch.
        alarmController = AlarmController(preferences, dataRepository, sosButton, soundEffects, phoneManager, foreground, analytics)
        alarmController.listener = this
        // The exported flag only matters on API 33 and above. The SOS, airplane-mode and dock
        // receivers are exported; the alarm confirmation receiver is not.
        register(sosButton, AppUtils.intentFilterOf(arrayOf(ACTION_SOS_KEY_DOWN, ACTION_SOS_KEY_UP)), true)
        register(alarmConfirmedReceiver, AppUtils.intentFilterOf(ACTION_ALARM_CONFIRMED), false)
        register(airplaneModeReceiver, AppUtils.intentFilterOf(Intent.ACTION_AIRPLANE_MODE_CHANGED), true)
        register(dockReceiver, AppUtils.intentFilterOf(ACTION_DOCK_EVENT), true)

        // Kept in `disposables`, not `sdkDisposables`, so it survives reset() and keeps reporting
        // states after a reconnect.
        Seldaria.sharedInstance().state()
            .subscribeBy(onError = on1(SdkStateErrorLogger(this)), onComplete = SdkStateCompletedLogger.INSTANCE as () -> Unit, onNext = on1(SdkStateAdapter(this)))
            .addTo(disposables)
        // distinctUntilChanged skips repeated levels, so the listener sees only real changes.
        preferences.powerLevelObservable.distinctUntilChanged()
            .subscribeBy(onError = on1(PowerPrefErrorLogger.INSTANCE), onNext = on1(PowerPrefChangedListener(this)))
            .addTo(disposables)
        preferences.locationAccuracyModeObservable.distinctUntilChanged()
            .subscribeBy(onError = on1(LocationAccuracyErrorLogger.INSTANCE), onNext = on1(LocationAccuracyModeListener(this)))
            .addTo(disposables)
        // switchMap drops the previous mode's group stream as soon as the mode changes. Only the
        // current mode's groups are reduced to ids and passed on.
        preferences.groupsModeObservable.distinctUntilChanged()
            .switchMap(GroupModeHandler<GroupType, Observable<List<Group2>>>(this) as io.reactivex.functions.Function<GroupType, Observable<List<Group2>>>)
            .map(GroupIdMapper.INSTANCE as io.reactivex.functions.Function<List<Group2>, List<Int>>)
            .subscribeBy(onError = { analytics.onError(it, "error observing groups") }, onNext = on1(GroupConfigHandler(this)))
            .addTo(disposables)
        dockReceiver.dockState.distinctUntilChanged()
            .subscribeBy(onNext = on1(DockStateHandler(this)))
            .addTo(disposables)
        foreground.observeEnabled().distinctUntilChanged()
            .subscribeBy(onNext = on1(AppForegroundStateAdapter(this)))
            .addTo(disposables)
        // combineLatest waits until both the emergency flag and the contact count have emitted
        // once. After that it emits the pair again on each change of either.
        Observables.combineLatest(
            preferences.observeBooleans("prefs_key_emerg_enable").map { it.second },
            dataRepository.observeContactList().map(ContactCountMapper.INSTANCE as io.reactivex.functions.Function<Any, Int>))
            .subscribeBy(onNext = on1(AlarmStateHandler(alarmController)))
            .addTo(disposables)
        // XP8 devices get NotificationController with preferences, others get
        // NotificationController2. Either way its dispose is kept in `notifications` for
        // onDestroy.
        if (PridanexPhoneManager.detectModel() == DeviceModel2.XP8) {
            NotificationController(this, preferences).also { notifications = it::dispose }.start()
        } else {
            NotificationController2(this).also { notifications = it::dispose }.start()
        }
        // The last step, so every manager and subscription is in place before the SDK can report
        // INITIALIZED.
        connect()
    }

    /**
     * A no-op until onCreate assigns a controller's dispose.
     */
    private var notifications: () -> Unit = {}

    /** Connects the radio and initializes the SDK on it; a failure leaves the DM unavailable. */
    private fun connect() {
        // Published before subscribing. Success is not set here but by the SDK state stream, since
        // observe() completes without values.
        stateSubject.onNext(ServiceState.CONNECTING)
        // Kept in sdkDisposables, so reset() or disconnectBluetooth() cancels a connect that is
        // still in progress.
        observe().subscribeBy(onError = {
            AppUtils.logError("AndroidDMService", it, "unable to connect to the DM radio")
            stateSubject.onNext(ServiceState.UNAVAILABLE)
        }).addTo(sdkDisposables)
    }

    /**
     * The binder holds the service weakly, so a client that keeps the binder does not keep a
     * destroyed service reachable; its reference can then be null.
     */
    override fun onBind(intent: Intent?): IBinder = LocalBinder(WeakReference(this))

    /**
     * START_STICKY asks the system to recreate the service after it is killed, with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        AppUtils.logInfo("AndroidDMService", "onDestroy")
        // The notification controller and all subscriptions stop before the SDK and the managers
        // they use are shut down below.
        notifications()
        disposables.clear()
        sdkDisposables.clear()
        // Unregisters exactly the four receivers that onCreate registered; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        listOf(sosButton, alarmConfirmedReceiver, airplaneModeReceiver, dockReceiver).forEach { unregisterReceiver(it) }
        Seldaria.sharedInstance().shutDown()
        audioManager.dispose()
        soundEffects.dispose()
        phoneManager.dispose()
        locationManager?.dispose()
        netManager.dispose()
        jobScheduler.dispose()
        dataRepository.dispose()
        preferences.dispose()
        super.onDestroy()
    }

    /**
     * Throws NullPointerException when the service has no messenger; every send, invite and
     * startPtt goes through it.
     */
    private val messenger: Messenger get() = service.messenger!!

    /**
     * Falls back to 0 when no account is stored, so records are then saved with senderId 0.
     */
    private val accountId: Int get() = dataRepository.getAccount()?.toId() ?: 0

    private fun register(receiver: BroadcastReceiver, filter: IntentFilter, exported: Boolean) {
        // From API 33 the export flag is passed as RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED;
        // older versions use the two-argument form.
        if (AppUtils.isApiAtLeast(33)) registerReceiver(receiver, filter, if (exported) RECEIVER_EXPORTED else RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, filter)
    }

    /** The service state, for the status notification. */
    fun observeServiceState(): Observable<ServiceState> = stateSubject

    //
    // What the screens call (DMService)
    //

    override fun isAvailable() = availableSubject.value == true

    override fun observeAvailable(): Observable<Boolean> = availableSubject

    override val dmAvailabilityStream: Observable<Boolean> get() = availableSubject

    /**
     * defer reads currentCall at subscription. A subscriber that joins during a call gets that
     * call first and then every later one; the PublishSubject alone would deliver only calls that
     * start afterwards.
     */
    override fun observeVoiceHandlers(): Observable<CallInfoHolder> = Observable.defer { currentCall?.let { voiceHandlers.startWith(it) } ?: voiceHandlers }

    /**
     * True while CONTACTING, SPEAKING or LISTENING; any other state hides the overlay.
     */
    override val pttOverlayDisplayState: Observable<Boolean>
        get() = backgroundPttState.map { it == VoiceState.CONTACTING || it == VoiceState.SPEAKING || it == VoiceState.LISTENING }

    /**
     * Goes through the receiverPtt delegate, so background PTT is enabled or disabled only when
     * the value changes.
     */
    override fun setBackgroundPtt(enabled: Boolean) { receiverPtt = enabled }

    override fun setNotifications(contact: Contact2, enabled: Boolean) = setNotifications(contact.id, enabled)

    override fun setNotifications(group: Group2, enabled: Boolean) = setNotifications(group.groupId, enabled)

    private fun setNotifications(id: Int, enabled: Boolean) {
        // Enabling removes the id from the muted set and disabling adds it; the HashSet makes
        // repeats harmless.
        if (enabled) mutedContacts.remove(id) else mutedContacts.add(id)
    }

    override fun sendText(contact: Contact2, text: String) = sendText(contact.id, text)

    override fun sendText(group: Group2, text: String) = sendText(group.groupId, text)

    private fun sendText(target: Int, text: String) =
        send(messenger.newText(target).apply { body = text }, MessageType.TEXT)

    override fun sendLocation(contact: Contact2) = sendLocation(contact.id)

    override fun sendLocation(group: Group2) = sendLocation(group.groupId)

    private fun sendLocation(target: Int) {
        // Without a tracker the request is dropped with a warning. Otherwise one location fix is
        // taken and sent as coordinates.
        val tracker = locationManager ?: return AppUtils.logWarning("AndroidDMService", "no location tracker")
        tracker.locationSingle().subscribeBy(onError = { analytics.onError(it, "unable to get location") }) {
            send(messenger.newGeo(target).apply { body = Coordinates(it.latitude, it.longitude) }, MessageType.GEOLOCATION)
        }.addTo(sdkDisposables)
    }

    override fun invite(contact: Contact2, group: Group2) {
        // Enqueued directly: unlike text and location, an invite gets no Message2 record and its
        // state is not watched.
        val invite = messenger.newGroupInvite(contact.id)
        invite.body = com.seldaria.core.application.messaging.model.GroupInvite(group.groupId, group.name)
        invite.enqueue()
    }

    /** Saves [message] as SENDING, sends it and saves its end state. */
    private fun send(message: Message<*>, type: MessageType) {
        // Saved as SENDING before enqueue, so the record is in the repository even if the send
        // never finishes.
        val record = Message2().apply {
            senderId = accountId; destinationId = message.targetAddress; setType(type)
            state = MessageState.SENDING; data = message.bytes; read = true
        }
        dataRepository.saveMessages(listOf(record), false)
        // Subscribed before enqueue() so the first DONE or ERROR is seen, and take(1) ends after
        // it. DONE becomes COMPLETE, ERROR becomes ERROR, and the same record object is saved
        // again with that state.
        message.state().filter { it == MessageBase.State.DONE || it == MessageBase.State.ERROR }.take(1)
            .subscribeBy(onError = { analytics.onError(it, "message state failed") }) {
                record.state = if (it == MessageBase.State.DONE) MessageState.COMPLETE else MessageState.ERROR
                dataRepository.saveMessage(record, false)
            }.addTo(sdkDisposables)
        message.enqueue()
    }

    override fun startPtt(contact: Contact2): Observable<VoiceState> = startPtt(contact.id, CallInfoHolder(contact, null, null))

    override fun startPtt(group: Group2): Observable<VoiceState> = startPtt(group.groupId, CallInfoHolder(null, group, null))

    /** The call lasts while subscribed: disposing stops the voice message. */
    private fun startPtt(target: Int, call: CallInfoHolder): Observable<VoiceState> = Observable.defer {
        // Runs once per subscription: every subscriber starts its own voice message and record,
        // and nothing is sent before someone subscribes.
        val voice = messenger.newVoice(target)
        val record = Message2().apply {
            senderId = accountId; destinationId = target; setType(MessageType.VOICE); state = MessageState.SENDING; read = true
        }
        // The call is made current and announced before any voice state arrives, so screens can
        // show it at once.
        currentCall = call
        voiceHandlers.onNext(call)
        // These three subscriptions live in sdkDisposables rather than in the returned stream.
        // They continue after the caller disposes and end on their own or when sdkDisposables is
        // cleared. The first one stamps the record once, on the first state passing
        // SendingStateFilter.
        voice.state().filter(SendingStateFilter.INSTANCE).take(1)
            .subscribeBy(onError = on1(InsertMessageErrorLogger.INSTANCE), onNext = { MessageTimestampAction(this, record).invoke() })
            .addTo(sdkDisposables)
        // Each audio chunk is appended to the record as it arrives.
        voice.audio().subscribeBy(onError = on1(AudioStreamErrorLogger.INSTANCE), onNext = { ByteStreamAppender<ByteArray>(record).accept(it) })
            .addTo(sdkDisposables)
        voice.state().subscribeBy(onError = { analytics.onError(it, "voice message state failed") }, onNext = on1(MessageStateHandler2(this, record)))
            .addTo(sdkDisposables)
        // The returned stream maps states to VoiceState and runs BluetoothScoStarter on subscribe.
        // Each state is passed to SpeakingBeepPlayer and voiceStateHandler, and the stream
        // completes after emitting FINISHED, since takeUntil passes that item. ScoStopper runs on
        // completion, error or disposal.
        voice.state().filter(NotReceivingFilter.INSTANCE)
            .map(VoiceStateMapper.INSTANCE as io.reactivex.functions.Function<MessageBase.State, VoiceState>)
            .doOnSubscribe(BluetoothScoStarter<Any>(this, voice))
            .doOnNext(SpeakingBeepPlayer<Any>(this))
            .doOnNext { voiceStateHandler.setState(it) }
            .doOnError(VoiceMessageErrorHandler<Any>(this, record, 0))
            .takeUntil { it == VoiceState.FINISHED }
            .doFinally(ScoStopper(this, voice))
    }

    override val voiceMessagePlayer: VoiceMessagePlayer = object : VoiceMessagePlayer {
        // Decoding and playback are left to the SDK instance; the Completable reports when it
        // finishes or fails.
        override fun play(payload: ByteArray): Completable = Seldaria.sharedInstance().decodeAndPlay(payload)
    }

    /**
     * fromCallable turns a missing cloudUpdater into an error of the Single instead of an
     * exception at call time.
     */
    override fun observeFirmware(): Single<FirmwareInfo> =
        Single.fromCallable { service.cloudUpdater!! }.flatMap { it.checkDeviceVersion() }

    /**
     * The same pattern as observeFirmware, but it asks the updater for an update check.
     */
    override fun checkVersions(): Single<UpdateCheckResult> = Single.fromCallable { service.cloudUpdater!! }.flatMap { it.checkForUpdate() }

    /**
     * stopSelf ends the service, and onDestroy follows once no client is bound.
     */
    override fun stop() = stopSelf()

    override fun reset() {
        AppUtils.logInfo("AndroidDMService", "resetting the DM")
        // The clear must come before connect(): connect() adds the new connection to
        // sdkDisposables, so clearing afterwards would cancel it too.
        sdkDisposables.clear()
        Seldaria.sharedInstance().shutDown()
        connect()
    }

    //
    // The alarm's listener (CloudUpdateService)
    //

    override fun showStatus(status: String) {
        // Restricted to this package; the text travels in an extra named after the action plus
        // ".message".
        sendBroadcast(Intent(ACTION_SERVICE_UI_MESSAGE).setPackage(packageName).putExtra("$ACTION_SERVICE_UI_MESSAGE.message", status))
    }

    override fun sendSms(contact: Contact2, message: String) {
        AppUtils.logInfo("AndroidDMService", "sending alarm SMS to ${contact.msisdn}")
        // Sent without sent or delivery PendingIntents, so no result comes back. The !! throws if
        // the system returns no SmsManager.
        getSystemService(SmsManager::class.java)!!.sendTextMessage(contact.msisdn, null, message, null, null)
    }

    override fun callContact(contact: Contact2) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission. FLAG_ACTIVITY_NEW_TASK is
        // required to start an activity from a service.
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:${contact.msisdn}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun sendAlarmBroadcast() {
        // Limited to this package by setPackage.
        sendBroadcast(Intent(ACTION_ALERT_CONFIRM_ALARM).setPackage(packageName))
    }

    override fun requestAppLaunch() {
        // Does nothing when the package has no launch intent.
        packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    //
    // Voice state of the current call (VoiceStateHandler)
    //

    val voiceStateHandler: VoiceStateHandler = object : VoiceStateHandler {
        override fun setState(state: VoiceState) {
            // Updates the current call's status when there is a call, and always the background
            // PTT state, so both views move together.
            currentCall?.statusSubject?.onNext(state)
            backgroundPttState.onNext(state)
        }

        override fun startListening() {
            audioManager.isEnabled()
        }

        override fun stopListening() {
            audioManager.start()
        }

        // Clears the current call and puts backgroundPttState back to STOPPED.
        override fun reset() = resetVoiceState(this@AndroidDMService)
    }

    /** Incoming voice: a call the screens can show, its states, its audio saved with the message. */
    private fun receiveVoice(voice: VoiceMessage) {
        // The group lookup on the target decides the call: a group target gives a group call that
        // shows the sender, anything else gives a direct call from the sender.
        val sender = dataRepository.getContact(voice.senderAddress)
        val group = dataRepository.getGroup(voice.targetAddress)
        val call = if (group != null) CallInfoHolder(null, group, sender) else CallInfoHolder(sender, null, null)
        val record = Message2().apply {
            senderId = voice.senderAddress; destinationId = voice.targetAddress; setType(MessageType.VOICE)
            state = MessageState.RECEIVING; read = false
        }
        // Follows the same order as outgoing PTT: current call, then announcement. The in-progress
        // flag and the unread RECEIVING record are saved before audio starts arriving.
        currentCall = call
        voiceHandlers.onNext(call)
        setMessageInProgress(this, true)
        dataRepository.saveMessages(listOf(record), false)
        voice.audio().subscribeBy(onError = on1(AudioStreamErrorLogger.INSTANCE), onNext = { ByteStreamAppender<ByteArray>(record).accept(it) })
            .addTo(sdkDisposables)
        // MessageStateHandler drives voiceStateHandler for the live call, while
        // MessageStateHandler2 keeps the saved record's state.
        voice.state().subscribeBy(onError = { analytics.onError(it, "voice state failed") }, onNext = on1(MessageStateHandler(this, voiceStateHandler)))
            .addTo(sdkDisposables)
        voice.state().subscribeBy(onError = { analytics.onError(it, "voice message state failed") }, onNext = on1(MessageStateHandler2(this, record)))
            .addTo(sdkDisposables)
    }

    /**
     * Text and geo arrive whole, so the record is saved once, as COMPLETE and unread, with the raw
     * message bytes.
     */
    private fun receiveMessage(message: Message<*>, type: MessageType) {
        val record = Message2().apply {
            senderId = message.senderAddress; destinationId = message.targetAddress; setType(type)
            state = MessageState.COMPLETE; data = message.bytes; read = false
        }
        dataRepository.saveMessages(listOf(record), false)
    }

    fun silenceRingerIfNeeded2() {
        // Only NORMAL mode with an active audio manager is switched to SILENT; any other mode is
        // left as it is.
        if (audioManager.getMode() == alerts.control.RingerMode.NORMAL && audioManager.isActive()) {
            audioManager.setMode(alerts.control.RingerMode.SILENT)
        }
    }

    /**
     * Statics the service's pieces in app/common call.
     */
    companion object {
        /**
         * Action strings for the broadcasts this service sends and listens to; the matching
         * senders and receivers must use the same values.
         */
        const val ACTION_SERVICE_UI_MESSAGE = "com.pridanex.directmode.frameworks.android.service.serviceUiMessage"
        const val ACTION_ALARM_CONFIRMED = "com.pridanex.directmode.frameworks.android.service.ACTION_ALARM_CONFIRMED"
        const val ACTION_ALERT_CONFIRM_ALARM = "com.pridanex.directmode.ACTION_ALERT_CONFIRM_ALARM"
        const val ACTION_SOS_KEY_DOWN = "com.pridanex.intent.action.SOS_KEY_DOWN"
        const val ACTION_SOS_KEY_UP = "com.pridanex.intent.action.SOS_KEY_UP"
        const val ACTION_DOCK_EVENT = "action_top_xpand_dock_event"

        /** The decompiled lambdas in app/common are raw Function1s. */
        @Suppress("UNCHECKED_CAST")
        private fun <T> on1(f: Function1<*, *>): (T) -> Unit = f as (T) -> Unit

        /** Ready: the radio's address, name and groups are set and incoming messages are heard. */
        @JvmStatic fun handleSeldariaStateChange(service: AndroidDMService, state: Seldaria.State) {
            // Called with each SDK state. On INITIALIZED it sets the radio's id and name when an
            // account exists, and subscribes to incoming text, geo and voice in sdkDisposables.
            AppUtils.logInfo("AndroidDMService", "seldaria state: $state")
            val ready = state == Seldaria.State.INITIALIZED
            if (ready) {
                val account = service.dataRepository.getAccount()
                if (account != null) {
                    Seldaria.setId(account.toId())
                    Seldaria.setName(account.userName)
                }
                val messenger = service.messenger
                val onError: (Throwable) -> Unit = { service.analytics.onError(it, "error receiving messages") }
                messenger.rxText().subscribeBy(onError) { service.receiveMessage(it, MessageType.TEXT) }.addTo(service.sdkDisposables)
                messenger.rxGeo().subscribeBy(onError) { service.receiveMessage(it, MessageType.GEOLOCATION) }.addTo(service.sdkDisposables)
                messenger.rxVoice().subscribeBy(onError) { service.receiveVoice(it) }.addTo(service.sdkDisposables)
            }
            // INITIALIZED maps to AVAILABLE, INITIALIZING to CONNECTING, and every other state to
            // UNAVAILABLE; availableSubject is true only in the first case.
            service.stateSubject.onNext(when (state) {
                Seldaria.State.INITIALIZED -> ServiceState.AVAILABLE
                Seldaria.State.INITIALIZING -> ServiceState.CONNECTING
                else -> ServiceState.UNAVAILABLE
            })
            service.availableSubject.onNext(ready)
        }

        @JvmStatic fun configureSeldariaGroups(service: AndroidDMService, groupIds: List<Int>) {
            AppUtils.logInfo("AndroidDMService", "configuring ${groupIds.size} groups")
            // Hands over the full id list each time; an empty list is passed on as it is.
            Seldaria.setGroupIds(groupIds)
        }

        /** The radio's transmit power follows the power setting. */
        @JvmStatic fun powerPrefChanged(service: AndroidDMService, priority: UpdatePriority) {
            // Takes the first device the SDK emits and sets TX_PWR from the priority's ordinal:
            // ordinal 0 gives 5, 1 gives 10, 2 gives 15. The write lives in sdkDisposables, so
            // reset() cancels one still in flight.
            Seldaria.sharedInstance().device().firstOrError()
                .flatMapCompletable { it.set(Setting.TX_PWR, priority.ordinal * 5 + 5) }
                .subscribeBy(onError = on1(PowerSettingErrorLogger(service)))
                .addTo(service.sdkDisposables)
        }

        @JvmStatic fun locationAccuracyModeChanged(service: AndroidDMService, priority: LocationPriority) {
            // Only logs the new mode.
            AppUtils.logInfo("AndroidDMService", "location accuracy: $priority")
        }

        @JvmStatic fun handleDockStateChange(service: AndroidDMService, docked: Boolean) {
            service.docked = docked
        }

        @JvmStatic fun appForegroundStateChanged(service: AndroidDMService, foreground: Boolean) {
            service.appInForeground = foreground
        }

        /**
         * Publishes CONNECTING and starts the connection, without the clear and shutdown that
         * reset() does first.
         */
        @JvmStatic fun connectBluetooth(service: AndroidDMService) = service.connect()

        @JvmStatic fun disconnectBluetooth(service: AndroidDMService) {
            // Clears the SDK work and shuts the SDK down without publishing a ServiceState itself.
            service.sdkDisposables.clear()
            Seldaria.sharedInstance().shutDown()
        }

        @JvmStatic fun prepareVoiceStart(service: AndroidDMService) = setMessageInProgress(service, true)

        /**
         * prepareVoiceStart and receiveVoice set this flag; clearPttState and onMessageFinished
         * clear it.
         */
        @JvmStatic fun setMessageInProgress(service: AndroidDMService, inProgress: Boolean) {
            service.messageInProgress = inProgress
        }

        @JvmStatic fun clearPttState(service: AndroidDMService) = setMessageInProgress(service, false)

        @JvmStatic fun resetVoiceState(service: AndroidDMService) {
            // Dropping the current call stops observeVoiceHandlers from replaying it;
            // backgroundPttState then returns to STOPPED.
            service.currentCall = null
            service.backgroundPttState.onNext(VoiceState.STOPPED)
        }

        @JvmStatic fun retryWithFailureReason(service: AndroidDMService, reason: Int) {
            // Shows the same text whatever the reason code.
            service.showStatus("PTT failed, please try again.")
        }

        /**
         * The first call creates the store, so dataRepository must already be set by onCreate.
         */
        @JvmStatic fun getMessageStore(service: AndroidDMService): MessageStore = service.messageStore

        @JvmStatic fun onMessageFinished(service: AndroidDMService) = setMessageInProgress(service, false)

        @JvmStatic fun endLocationUpdates(service: AndroidDMService) {
            // A no-op when there is no tracker.
            service.locationManager?.stopUpdates()
        }
    }
}
