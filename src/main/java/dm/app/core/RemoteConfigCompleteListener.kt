package dm.app.core

import app.common.AppUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Logs the outcome of the remote config fetch; until a fetch is activated the XML defaults stay in force.
 */
object RemoteConfigCompleteListener : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            AppUtils.logInfo("DMApp", "remote config fetched, activated = ${task.result}")
        } else {
            AppUtils.logWarning("DMApp", "remote config fetch failed - ${task.exception}")
        }
    }
}
