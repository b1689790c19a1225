package app.location.google

import app.common.AppUtils
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Logs at debug level once the single-fix location callback has been removed.
 */
object SingleRemovedListener : OnSuccessListener<Void> {
    override fun onSuccess(result: Void?) = AppUtils.logDebug(TAG, "single updates removed")
}
