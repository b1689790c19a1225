package com.britetia.spccservice

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.IBinder
import android.provider.Settings
import android.telephony.TelephonyManager
import com.britetia.spccservice.aidl.IServiceInterface
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the phone's SPCC system service ("spccsystemservice"): keeps the airplane-mode and Wi-Fi
 * locks, the app assigned to each programmable key and the Sentrify privileges that apps set, and
 * answers from them; airplane mode, Wi-Fi and the IMEI go to the phone's own settings and managers.
 * Calls the app does not make keep the AIDL defaults.
 */
class SpccService(private val context: Context) : IServiceInterface.Default() {
    @Volatile var airplaneModeLock = 0
    @Volatile var wifiLock = 0
    /** Package that owns each programmable key, by key code. */
    val keyApps = ConcurrentHashMap<Int, String>()
    /** Sentrify privilege flags (SPCCSentrifyManager.*_FEATURE) by package. */
    val privileges = ConcurrentHashMap<String, Int>()

    override fun registerDeathRecepient(binder: IBinder?, packageName: String?) {}

    override fun enableSentrifyPrivileges(packageName: String, noUninstall: Boolean, doNotKill: Boolean, restartOnCrash: Boolean) {
        privileges[packageName] = (if (noUninstall) 1 else 0) or (if (doNotKill) 2 else 0) or (if (restartOnCrash) 4 else 0)
    }
    override fun disableSentrifyPrivileges(packageName: String) { privileges.remove(packageName) }
    override fun isPrivilegedApplication(packageName: String) = privileges.containsKey(packageName)
    override fun getAppPrivileges(packageName: String) = privileges[packageName] ?: 0

    override fun getImei(simSlot: Int): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).getImei(simSlot)

    override fun getAirplaneModeLockState() = airplaneModeLock
    override fun setAirplaneModeLockState(lockState: Int): Boolean { airplaneModeLock = lockState; return true }
    override fun getWifiLockState() = wifiLock
    override fun setWifiLockState(lockState: Int): Boolean { wifiLock = lockState; return true }

    override fun setAirplaneModeState(enable: Boolean): Boolean {
        Settings.Global.putInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, if (enable) 1 else 0)
        context.sendBroadcast(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", enable))
        return true
    }

    @Suppress("DEPRECATION")
    override fun setWifiState(enable: Boolean) =
        (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).setWifiEnabled(enable)

    /** A null package frees the key. */
    override fun setProgrammableKeyActiveApp(packageName: String?, keyCode: Int): Boolean {
        if (packageName == null) keyApps.remove(keyCode) else keyApps[keyCode] = packageName
        return true
    }
    override fun getPackageAssignedToKey(keyCode: Int): String? = keyApps[keyCode]
}
