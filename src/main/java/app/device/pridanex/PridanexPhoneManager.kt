/*
 * Maps device controls on two recognised handset models onto DeviceStateController: PTT and SOS
 * key assignment, forced airplane mode and Wi-Fi locks, vibration, battery readings and a direct
 * mode connection probe. Most calls resolve the model from Build fields and the context from a
 * weak reference, and do nothing or return a default when the model is not XP5S or XP8 or the
 * context is gone. setEnabledWithFlag and start form a pair: the first records Wi-Fi and forces
 * airplane mode, and the second lifts the locks and restores both.
 */
package app.device.pridanex

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.KeyEvent
import androidx.core.content.getSystemService
import app.common.AppUtils
import com.britetia.spcclib.SPCCServiceProvider
import com.britetia.spcclib.control.SPCCControlManager
import com.britetia.spcclib.spccutil.SPCCUtil
import com.britetia.xpandservice.XpandManager
import device.state.DeviceModel2
import device.state.DeviceStateController
import java.lang.ref.WeakReference
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class PridanexPhoneManager(context : Context) : DeviceStateController {

    /**
     * The context is held weakly so this object does not keep it alive; after dispose, methods
     * that need it do nothing or return their defaults.
     */
    private val contextRef = WeakReference(context)
    private val packageName = context.applicationContext.packageName
    private val ownerDescription = context.toString()
    private var pttKeyActive by PttKeyActiveObserver(this)
    private var sosKeyActive by SosKeyActiveObserver(this)
    private var wifiWasEnabled = false
    private var airplaneModeForced = false

    init {
        AppUtils.logVerbose(TAG, "init (owner = $ownerDescription)")
    }

    override fun dispose() {
        contextRef.clear()
        AppUtils.logVerbose(TAG, "disposed (owner = $ownerDescription)")
    }

    override val model: DeviceModel2
        get() = detectModel()
    override val isEmulator : Boolean
        get() {
            val i = batteryIntent
            // This is true only when the sticky battery intent reports charging or full; a missing
            // intent or status gives false.
            return when (i?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
                BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_FULL -> true
                else -> false
            }
        }
    override val signalLevel: Float
        get() {
            val intent: Intent? = batteryIntent
            return if (intent != null) {
                val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // For example, level 45 with scale 100 gives 0.45; without a battery intent the
                // result is -1.
                level.toFloat() / scale.toFloat()
            } else { -1f }
        }

    /**
     * The manager is fetched anew on every access and exists only for XP5S and XP8 with a live
     * context; callers skip their work on null.
     */
    private val spccControlManager: SPCCControlManager? get() {
        val context = contextRef.get() ?: return null
        return when(model) {
            DeviceModel2.XP5S, DeviceModel2.XP8 -> SPCCServiceProvider.get(context.applicationContext).getSpccService(7) as SPCCControlManager
            else -> null
        }
    }
    /**
     * Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
     * subscribing to updates.
     */
    private val batteryIntent get() = contextRef.get()?.registerReceiver(
        null,
        AppUtils.intentFilterOf(Intent.ACTION_BATTERY_CHANGED)
    )

    companion object {
        private const val TAG = "PridanexDMPhoneManager"

        fun detectModel(): DeviceModel2 {
            // The exact model names are checked first; any other device is EMULATOR if any
            // build-property pattern matches, otherwise OTHER.
            return when(Build.MODEL) {
                "XP5800" -> DeviceModel2.XP5S
                "XP8800" -> DeviceModel2.XP8
                else ->
                    if (
                        Build.FINGERPRINT.startsWith("generic")
                        || Build.FINGERPRINT.startsWith("unknown")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")
                        || Build.MANUFACTURER.contains("Genymotion")
                        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                        || "google_sdk" == Build.PRODUCT
                    ) DeviceModel2.EMULATOR else DeviceModel2.OTHER
            }
        }

        /** The screens' name for [detectModel]. */
        fun deviceModel(): DeviceModel2 = detectModel()
    }

    override fun setEnabled(b: Boolean) {
        sosKeyActive = b
    }
    override fun setOutdated(b: Boolean) {
        pttKeyActive = b
    }
    override fun setEnabledWithFlag(airplaneModeOn: Boolean, wifiOn: Boolean) {
        spccControlManager?.also { mgr ->
            if(contextRef.get() != null) {
                // The result is ORed with the earlier value, so it stays true until start clears
                // it. For example, if Wi-Fi is on at the first call and off after airplane mode is
                // forced, true is still recorded.
                wifiWasEnabled = contextRef.get()?.getSystemService<WifiManager>()?.isWifiEnabled == true || wifiWasEnabled
            }
            AppUtils.logDebug(TAG, "forcing device into airplane mode")
            mgr.setAirplaneModeState(true)
            airplaneModeForced = true
            // airplane mode lock
            AppUtils.logDebug(TAG, "locking airplane mode: $airplaneModeOn")
            AppUtils.setAirplaneModeLock(mgr, airplaneModeOn)
            // wifi lock
            AppUtils.logDebug(TAG, "locking wifi: $wifiOn (will re-enable = $wifiWasEnabled)")
            mgr.setWifiLockState(if (wifiOn) 1 else 0)
        }
    }
    override fun start() {
        // Airplane mode and Wi-Fi are unlocked before their states change. The device leaves
        // airplane mode only if setEnabledWithFlag forced it, and Wi-Fi is turned on only if it
        // was recorded as on.
        spccControlManager?.also { mgr ->
            if (mgr.airplaneModeLockState == 2) {
                // unlock airplane mode
                AppUtils.logDebug(TAG, "unlocking airplane mode")
                AppUtils.setAirplaneModeLock(mgr, false)
            }
            if (mgr.wifiLockState == 1) {
                // unlock wifi
                AppUtils.logDebug(TAG, "unlocking wifi")
                mgr.wifiLockState = 0;
            }
            AppUtils.logDebug(TAG, "forcing device out of airplane mode")
            if(airplaneModeForced) {
                mgr.setAirplaneModeState(false)
                airplaneModeForced = false
            }
            if (wifiWasEnabled) {
                AppUtils.logDebug(TAG, "re-enabling wifi")
                mgr.setWifiState(true)
                wifiWasEnabled = false
            }
        }
    }
    override fun setTimestamps(pattern: LongArray) {
        (contextRef.get())?.getSystemService<Vibrator>()?.also { v ->
            AppUtils.logDebug(TAG, "vibrating w/ pattern ${pattern.contentToString()}")
            if(AppUtils.isApiAtLeast(26))
                // createWaveform needs API 26, so older versions take the pattern overload; -1
                // plays the pattern once without repeating.
                v.vibrate(VibrationEffect.createWaveform(pattern, -1))
            else v.vibrate(pattern, -1)
        }
    }

    override fun isActive(): Boolean {
        val spcc = when(model) {
            DeviceModel2.XP5S, DeviceModel2.XP8 -> contextRef.get()?.let { SPCCServiceProvider.get(it.applicationContext).getSpccService(3) as SPCCUtil }
            else -> null
        }
        return spcc?.let { util ->
            val pkg = util.getPackageAssignedToKey(1)
            AppUtils.logDebug(TAG, "package assigned to ptt key is '$pkg'")
            // This is true only when the package reported for the key equals this app's package;
            // other models and a missing context give false.
            pkg == packageName
        } ?: false
    }

    override fun isConnected(): Boolean = when(model) {
        DeviceModel2.EMULATOR, DeviceModel2.OTHER -> false
        else -> if(AppUtils.isApiAtLeast(26)) XpandManager.getInstance().let { mgr ->
            if (AppUtils.isApiAtLeast(26)) {
                val dm = mgr.directModeManager
                // The direct mode manager is initialized just for this probe and shut down
                // afterwards, and any exception yields false. Below API 26 the result is true
                // without probing.
                runCatching {
                    dm.initialize()
                    val connected = dm.isConnected() > 0
                    dm.shutdown()
                    connected
                }.getOrDefault(false)
            } else false
        } else true
    }

    private class PttKeyActiveObserver(private val owner: PridanexPhoneManager) : ObservableProperty<Boolean>(false) {
        /**
         * ObservableProperty calls this on every assignment, even an unchanged one, so each
         * setOutdated call sends the assignment again; false passes null instead of the package
         * name.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            owner.spccControlManager?.also { ctrl ->
                AppUtils.logDebug(TAG, "PTT key active = $newValue")
                val keyCode = KeyEvent.keyCodeFromString("KEYCODE_PTT")
                ctrl.setProgrammableKeyActiveApp(if (newValue) owner.packageName else null, keyCode)
            }
        }
    }

    private class SosKeyActiveObserver(private val owner: PridanexPhoneManager) : ObservableProperty<Boolean>(false) {
        /**
         * This works like the PTT observer but for the SOS key, and is driven by setEnabled.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            owner.spccControlManager?.also { ctrl ->
                AppUtils.logDebug(TAG, "SOS key active = $newValue")
                val keyCode = KeyEvent.keyCodeFromString("KEYCODE_SOS")
                ctrl.setProgrammableKeyActiveApp(if (newValue) owner.packageName else null, keyCode)
            }
        }
    }
}
