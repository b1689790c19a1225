/*
 * Logs a warning under the package tag when removing the periodic location callback fails.
 */
package app.location.google

import app.common.AppUtils
import com.google.android.gms.tasks.OnFailureListener

object PeriodicRemoveFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) = AppUtils.logWarning(TAG, "failed to remove periodic updates: $e")
}
