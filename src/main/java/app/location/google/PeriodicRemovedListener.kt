/*
 * Logs at debug level once the periodic location callback has been removed.
 */
package app.location.google

import app.common.AppUtils
import com.google.android.gms.tasks.OnSuccessListener

object PeriodicRemovedListener : OnSuccessListener<Void> {
    override fun onSuccess(result: Void?) = AppUtils.logDebug(TAG, "periodic updates removed")
}
