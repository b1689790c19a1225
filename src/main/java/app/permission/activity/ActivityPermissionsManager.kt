/*
 * Asks an activity for Android runtime permissions and hands the answers back as Singles.
 * requestPermissions stores a SingleSubject under the request code and starts the system request.
 * The activity must forward its result callback to onRequestPermissionsResult, which removes that
 * subject and completes it with a map of granted flags. The activity is held weakly, and dispose
 * drops any requests still waiting.
 */
package app.permission.activity

import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import app.common.AppUtils
import device.permission.PermissionChecker
import device.permission.PermissionType
import device.permission.toManifestPermission
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import java.lang.ref.WeakReference
import java.util.Arrays

/**
 * A [PermissionChecker] that operates within the context of a given activity.
 */
class ActivityPermissionsManager(activity: AppCompatActivity) : PermissionChecker {

    private val activityRef: WeakReference<AppCompatActivity> = WeakReference(activity)
    /**
     * Captured once, so log lines still name the owner after the activity is gone.
     */
    private val ownerName = activity.toString()

    init {
        AppUtils.logDebug("ActivityDMPermissionsManager") { "init (owner = $ownerName)" }
    }

    /**
     * One waiting subject per request code; a second request with the same code replaces the
     * first, and the first Single then never emits.
     */
    private val pendingResults = mutableMapOf<Int, SingleSubject<Map<PermissionType, Boolean>>>()

    /**
     * Returns false when the activity has been garbage collected.
     */
    override fun hasPermission(permission: PermissionType): Boolean =
        activityRef.get()?.checkSelfPermission(permission.toManifestPermission())
            ?.let { (it == PackageManager.PERMISSION_GRANTED) }
            ?: false

    override fun requestPermissions(requestCode: Int, vararg permissions: PermissionType): Single<Map<PermissionType, Boolean>> =
        activityRef.get()?.let { activity ->
            AppUtils.logInfo("ActivityDMPermissionsManager") { "requesting permissions: ${Arrays.toString(permissions)} (code = $requestCode)" }
            SingleSubject.create<Map<PermissionType, Boolean>>().apply {
                // Stored before asking Android, so the callback for this code can find it.
                pendingResults[requestCode] = this
                activity.requestPermissions(permissions.map { it.toManifestPermission() }.toTypedArray(), requestCode)
            }
        }
            ?: Single.error(NullPointerException("activity is null"))

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        // Codes that are unknown or already handled find nothing and are ignored.
        pendingResults.remove(requestCode)?.let { results ->
            val map = mutableMapOf<PermissionType, Boolean>()
            // Strings with no matching PermissionType are skipped, so the map can be empty or
            // smaller than the request. For example, two strings of which one matches yield one
            // entry.
            for (i in permissions.indices) {
                // Ignore android permissions that do not correspond to a PermissionType
                PermissionType.values().firstOrNull { it.toManifestPermission() == permissions[i] }?.let { perm ->
                    map[perm] = (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                }
            }
            AppUtils.logInfo("ActivityDMPermissionsManager") { "notifying results: $map" }
            results.onSuccess(map)
        }
    }

    /** Drops the activity and any request still waiting; called when the activity is destroyed. */
    fun dispose() {
        AppUtils.logDebug("ActivityDMPermissionsManager") { "disposed (owner = $ownerName)" }
        // Waiting Singles are dropped without success or error, so their subscribers never get a
        // result.
        pendingResults.clear()
        activityRef.clear()
    }

}
