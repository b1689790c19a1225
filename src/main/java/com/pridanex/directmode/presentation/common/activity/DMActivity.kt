/*
 * Serves as the base activity for the app's screens: it creates its repository, preferences,
 * network, phone, location, permission and service helpers lazily, and forwards the start, resume,
 * pause, stop and destroy callbacks to the subclass's presenter. In onCreate it registers four
 * broadcast receivers and a lifecycle observer, and onDestroy undoes both. The observer's resumed
 * flag decides whether an incoming alarm-confirm broadcast shows a dialog. The activity holds at
 * most one toast, one firmware dialog, one alarm dialog and one PTT sheet at a time, and any
 * thread can ask for them because each request is run on the UI thread.
 */
package com.pridanex.directmode.presentation.common.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.collections.diff.ChatRepository as DMDataRepository
import app.prefs.Preferences as DMPreferences
import app.location.LocationTracker as DMLocationManager
import app.service.ServiceMonitor as DMNetworkManager
import device.state.DeviceStateController as DMPhoneManager
import device.state.DeviceModel2.XP5S
import app.preferences.android.AndroidDMPreferences
import app.location.android.LocationCriteriaProvider
import app.network.NetworkManager2
import app.permission.activity.ActivityPermissionsManager as ActivityDMPermissionsManager
import app.common.ServiceController as ActivityDMServiceController
import app.common.ServiceToastReceiver as ToastMessageReceiver
import app.common.AppUtils.intentFilterOf
import app.common.AppUtils.logDebug
import app.common.AppUtils.logInfo
import app.common.AppUtils.logVerbose
import app.common.AppUtils.logWarning
import app.contacts.sync.RealmDMDataRepository
import app.device.pridanex.PridanexPhoneManager
import buttons.receivers.PttButtonReceiver
import dock.receiver.DockReceiver as XpandDockReceiver
import com.pridanex.directmode.presentation.common.bottomsheet.ptt.PttOverlaySheet

import kotlin.reflect.KClass

@Suppress("PropertyName")
abstract class DMActivity<P : DMActivityPresenter<*>> : AppCompatActivity() {
    /**
     * Read in every lifecycle override, so it must be usable by the first onStart and still usable
     * in onDestroy.
     */
    abstract val presenter: P
    /**
     * Keeps the last toast so the next doPresentToast can cancel it; it is only touched inside
     * runOnUiThread blocks.
     */
    private var prevToast: Toast? = null
    /**
     * Set after the alarm dialog is shown and cleared by cancelAlarmConfirmationAlert, so a new
     * alarm broadcast replaces the old dialog instead of stacking another.
     */
    private var alarmConfirmAlert: AlertDialog? = null
    /**
     * Holds the one firmware dialog; onDestroy cancels it through cancelFirmwareUpdateAlert.
     */
    private var fwUpdateAlert: AlertDialog? = null
    private var pttSheet: PttOverlaySheet? = null
    val clazzName by lazy { javaClass.simpleName }

    /**
     * Each helper keeps its Lazy object as a separate field so onDestroy can test isInitialized
     * and dispose only the helpers that were actually created, instead of building one just to
     * dispose it.
     */
    private val dataRepoLazy = lazy { RealmDMDataRepository() }
    private val netManagerLazy = lazy { NetworkManager2(this) }
    private val preferencesLazy = lazy { AndroidDMPreferences(this) }

    private val phoneManagerLazy = lazy { PridanexPhoneManager(this) }
    private val locationManagerLazy = lazy { LocationCriteriaProvider(this) }
    private val permissionsManagerLazy = lazy { ActivityDMPermissionsManager(this) }
    private val serviceControllerLazy = lazy { ActivityDMServiceController(this) }

    /**
     * Each getter exposes its helper through the interface type, and the first access creates it
     * with this activity as context.
     */
    internal val dataRepository: DMDataRepository
        get() = dataRepoLazy.value
    internal val netManager: DMNetworkManager
        get() = netManagerLazy.value
    internal val preferences: DMPreferences
        get() = preferencesLazy.value
    internal val phoneManager: DMPhoneManager
        get() = phoneManagerLazy.value
    internal val locationManager: DMLocationManager
        get() = locationManagerLazy.value
    internal val permissionsManager: ActivityDMPermissionsManager
        get() = permissionsManagerLazy.value
    internal val serviceController: ActivityDMServiceController
        get() = serviceControllerLazy.value

    /**
     * These are created on first use, which is their registration in onCreate, and onDestroy
     * unregisters the same instances.
     */
    internal val serviceUiMessageReceiver by lazy { ToastMessageReceiver() }
    internal val pttButtonReceiver by lazy { PttButtonReceiver() }
    internal val dmDockReceiver by lazy { XpandDockReceiver() }

    /**
     * isResumed is true only between ON_RESUME and ON_PAUSE; actionsReceiver reads it to skip the
     * alarm dialog while the activity is not in front.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        var isResumed = false

        @Suppress("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate() {
            logDebug(clazzName, "onCreate()")
        }

        @Suppress("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            logDebug(clazzName, "onDestroy()")
        }

        @Suppress("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            logDebug(clazzName, "onPause()")
            isResumed = false
        }

        @Suppress("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            logDebug(clazzName, "onResume()")
            isResumed = true
        }

        @Suppress("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            logDebug(clazzName, "onStart()")
        }

        @Suppress("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            logDebug(clazzName, "onStop()")
        }
    }

    /**
     * Handles the close and alarm-confirm actions; the registration in onCreate limits it to those
     * two, so the warning branch covers any other action that still arrives.
     */
    private val actionsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, data: Intent) {
            logVerbose(clazzName, "actionsReceiver.onReceive: $data")
            when (data.action) {
                ACTION_ALERT_CONFIRM_ALARM -> {
                    // Dialog work must run on the UI thread, and the resumed check runs there too,
                    // so it sees the state at the moment the dialog would be shown.
                    runOnUiThread {
                        if (!lifecycleObserver.isResumed) return@runOnUiThread
                        // Removes any older alarm dialog first, so only one is ever on screen.
                        cancelAlarmConfirmationAlert()
                        logInfo(clazzName, "presenting alarm confirmation alert")
                        val alert = AlertDialog.Builder(this@DMActivity).apply {
                            setTitle("Emergency Alarm")
                            setMessage("Press confirm to raise a DM alarm.")
                            setPositiveButton("Confirm") { _, _ ->
                                cancelAlarmConfirmationAlert()
                                // setPackage limits delivery of the confirmation broadcast to
                                // receivers in this app's package.
                                sendBroadcast(Intent(ACTION_ALARM_CONFIRMED).setPackage(packageName))
                            }
                            setNegativeButton("Cancel") { _, _ -> cancelAlarmConfirmationAlert() }
                        }.create()
                        // On XP5S the show listener gives the Confirm button focus as the dialog
                        // appears; other models keep the default focus.
                        when (PridanexPhoneManager.deviceModel()) {
                            XP5S -> alert.setOnShowListener {
                                alarmConfirmAlert?.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
                                    requestFocus()
                                }
                            }
                            else -> Unit
                        }
                        // The dialog is shown first and stored afterwards; the Confirm and Cancel
                        // buttons both clear it through cancelAlarmConfirmationAlert.
                        alert.show()
                        alarmConfirmAlert = alert
                    }
                }
                // A close broadcast ends the activity through doFinish, which calls the base
                // finish.
                ACTION_CLOSE -> doFinish()
                else -> logWarning(clazzName, "actionsReceiver.onReceive: unknown action '${data.action}'")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is added before the receivers are registered, and onDestroy removes it
        // last.
        lifecycle.addObserver(lifecycleObserver)
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver and to
        // actionsReceiver; the PTT and dock receivers are registered without that flag.
        registerReceiver(
            serviceUiMessageReceiver,
            intentFilterOf(ACTION_SERVICE_UI_MESSAGE),
            RECEIVER_NOT_EXPORTED,
        )
        registerReceiver(pttButtonReceiver, intentFilterOf(arrayOf(ACTION_PTT_KEY_DOWN, ACTION_PTT_KEY_UP)))
        registerReceiver(dmDockReceiver, intentFilterOf(ACTION_TOP_XPAND_DOCK))
        registerReceiver(
            actionsReceiver,
            intentFilterOf(arrayOf(ACTION_CLOSE, ACTION_ALERT_CONFIRM_ALARM)),
            RECEIVER_NOT_EXPORTED,
        )
    }

    /**
     * Tears down in this order: the firmware dialog, the presenter, the created helpers, the four
     * receivers from onCreate, then the observer. Every receiver registered in onCreate must be
     * unregistered here, because unregistering one that is not registered throws
     * IllegalArgumentException.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelFirmwareUpdateAlert()
        presenter.onDestroy()
        if (dataRepoLazy.isInitialized()) {
            dataRepository.dispose()
        }
        if (preferencesLazy.isInitialized()) {
            preferences.dispose()
        }
        if (netManagerLazy.isInitialized()) {
            netManager.dispose()
        }
        if (phoneManagerLazy.isInitialized()) {
            phoneManager.dispose()
        }
        if (locationManagerLazy.isInitialized()) {
            locationManager.dispose()
        }
        if (permissionsManagerLazy.isInitialized()) {
            permissionsManager.dispose()
        }
        // The service controller is unbound rather than disposed, and only if it was ever created.
        if (serviceControllerLazy.isInitialized()) {
            serviceController.unbind()
        }
        unregisterReceiver(serviceUiMessageReceiver)
        unregisterReceiver(pttButtonReceiver)
        unregisterReceiver(dmDockReceiver)
        unregisterReceiver(actionsReceiver)
        lifecycle.removeObserver(lifecycleObserver)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        logDebug(clazzName, "onNewIntent(intent: $intent)")
    }

    /**
     * Each lifecycle override calls super first, then the matching presenter method.
     */
    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    /**
     * On XP5S the navigation icon is removed and no click listener is set, so navigationListener
     * is never called on that model; on other models a tap on the navigation icon calls it.
     */
    fun setupToolbar(toolbar: Toolbar, navigationListener: () -> Unit) {
        setSupportActionBar(toolbar)
        when (PridanexPhoneManager.deviceModel()) {
            XP5S -> toolbar.navigationIcon = null
            else -> {
                toolbar.setNavigationOnClickListener {
                    navigationListener()
                }
            }
        }
    }

    /**
     * super.finish calls AppCompatActivity's finish directly, so any finish override in a subclass
     * is skipped.
     */
    fun doFinish() {
        super.finish()
    }

    /**
     * Callable from any thread. It shows nothing if the activity is already finishing. The dialog
     * cannot be cancelled, so only OK closes it, and OK also finishes the activity through the
     * base finish.
     */
    fun doPresentFatalErrorAlert(title: String = "Fatal Error", message: String) {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            logWarning(clazzName, "presenting fatal error alert: '$message'")
            AlertDialog.Builder(this).apply {
                setTitle(title)
                setMessage(message)
                setCancelable(false)
                setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                    super@DMActivity.finish()
                }
            }.show()
        }
    }

    /**
     * Cancels the previous toast before showing the new one, so quick messages replace each other
     * instead of queuing up for display.
     */
    fun doPresentToast(message: String) {
        runOnUiThread {
            prevToast?.cancel()
            prevToast = null
            logInfo(clazzName, "presenting toast: '$message'")
            val newToast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
            newToast.show()
            prevToast = newToast
        }
    }

    /**
     * Replaces any open firmware dialog. Because the dialog cannot be cancelled, the user must
     * choose Later or Update; each button cancels the dialog before calling its callback.
     */
    fun presentFirmwareUpdateAlert(
        currentVersion: String,
        latestVersion: String,
        onUpdateClicked: () -> Unit,
        onLaterClicked: () -> Unit,
    ) {
        runOnUiThread {
            cancelFirmwareUpdateAlert()
            logInfo(clazzName, "presenting firmware update alert")
            val newDialog = AlertDialog.Builder(this).apply {
                setTitle("Firmware Update")
                // trimIndent strips the shared leading indent and drops the blank first and last
                // lines, leaving a three-line message.
                setMessage(
                    """
                    A firmware update is available for your accessory.
                    Current version: $currentVersion
                    Latest version:  $latestVersion
                  """.trimIndent(),
                )
                setNegativeButton("Later") { _, _ ->
                    cancelFirmwareUpdateAlert()
                    onLaterClicked()
                }
                setPositiveButton("Update") { _, _ ->
                    cancelFirmwareUpdateAlert()
                    onUpdateClicked()
                }
                setCancelable(false)
            }.show()
            // Stored so that a later call to this method, cancelFirmwareUpdateAlert or onDestroy
            // can cancel it.
            fwUpdateAlert = newDialog
        }
    }

    /**
     * Safe to call when no dialog is open; in every case it leaves the field null.
     */
    fun cancelFirmwareUpdateAlert() {
        fwUpdateAlert?.let { fwUpdateAlert ->
            logInfo(clazzName, "cancelling firmware update alert")
            fwUpdateAlert.cancel()
        }
        fwUpdateAlert = null
    }

    fun cancelAlarmConfirmationAlert() {
        alarmConfirmAlert?.let { alarmConfirmAlert ->
            logInfo(clazzName, "cancelling alarm confirmation alert")
            alarmConfirmAlert.cancel()
        }
        alarmConfirmAlert = null
    }

    /**
     * With true it shows a new sheet tagged "ptt_sheet" and keeps it. With false it dismisses the
     * kept sheet if there is one, and otherwise does nothing.
     */
    fun handlePttOverlayAction(show: Boolean) {
        when {
            show -> {
                logInfo(clazzName, "presenting ptt overlay")
                pttSheet = PttOverlaySheet().apply {
                    show(supportFragmentManager, "ptt_sheet")
                }
            }

            pttSheet != null -> {
                logInfo(clazzName, "dismissing ptt overlay")
                pttSheet!!.dismiss()
                pttSheet = null
            }
        }
    }

    /**
     * The start is handed to a Runnable that runs on the UI thread, so any thread may call this.
     */
    fun launchActivityForResult(clazz: KClass<out Any>, requestCode: Int) = runOnUiThread(LaunchActivityForResultRunnable(this, clazz, requestCode))

    /**
     * Starts clazz with an explicit Intent on the UI thread and expects no result.
     */
    fun launchActivity(clazz: KClass<out Any>) {
        runOnUiThread {
            logInfo(clazzName, "starting $clazz")
            startActivity(Intent(this, clazz.java))
        }
    }

    /**
     * Action strings for the receivers registered in onCreate; ACTION_ALARM_CONFIRMED is only
     * sent, by the alarm dialog's Confirm button.
     */
    companion object {
        private const val ACTION_CLOSE = "com.pridanex.directmode.ACTION_CLOSE"
        private const val ACTION_ALERT_CONFIRM_ALARM = "com.pridanex.directmode.ACTION_ALERT_CONFIRM_ALARM"
        private const val ACTION_ALARM_CONFIRMED =
            "com.pridanex.directmode.frameworks.android.service.ACTION_ALARM_CONFIRMED"
        private const val ACTION_SERVICE_UI_MESSAGE =
            "com.pridanex.directmode.frameworks.android.service.serviceUiMessage"
        private const val ACTION_PTT_KEY_DOWN = "com.pridanex.intent.action.PTT_KEY_DOWN"
        private const val ACTION_PTT_KEY_UP = "com.pridanex.intent.action.PTT_KEY_UP"
        private const val ACTION_TOP_XPAND_DOCK = "action_top_xpand_dock_event"
    }
}
