/*
 * Binds an activity to AndroidDMService and republishes the bound service through a
 * BehaviorSubject, so late subscribers get the current instance. start() starts and binds the
 * service, the connection pushes the instance on connect and completes the stream on disconnect,
 * and unbind() releases the binding. The activity is held weakly, so platform calls are skipped
 * once it is gone.
 */
package app.common

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import cloud.update.CloudStateSource
import cloud.update.DMService
import com.pridanex.directmode.frameworks.android.service.AndroidDMService
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference

class ServiceController(activity: AppCompatActivity): CloudStateSource {

    override fun start() {
        activityRef.get()?.apply {
            val intent = Intent(this, AndroidDMService::class.java)
            startService(intent)
            bindService(
                intent, connection, Context.BIND_AUTO_CREATE
            )
            // Records the outstanding bind so unbind releases it exactly once; set only when the
            // activity was still reachable.
            bound = true
        }
    }


    override fun observeCloudSettings(): Observable<DMService> = serviceSubject


    /**
     * Null before the first connection, and again after a disconnect completes the subject.
     */
    override fun getCloudSettings(): DMService? = serviceSubject.value

    private val activityRef = WeakReference<AppCompatActivity>(activity)

    private val connection = object: ServiceConnection{
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            (service as? AndroidDMService.LocalBinder)?.apply {
                AppUtils.logInfo("ActivityDMServiceController", "service connected")
                // The subject keeps this as its latest value, which is what getCloudSettings
                // returns.
                serviceSubject.onNext(serviceRef.get()!!)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            AppUtils.logInfo("ActivityDMServiceController", "service disconnected")
            // Ends every observer's stream; the subject cannot emit again afterwards.
            serviceSubject.onComplete()
        }
    }

    private val serviceSubject = BehaviorSubject.create<DMService>()

    private var bound = false

    fun unbind(){
        // Unbinds only while a bind request is outstanding.
        if(bound){
            bound = false
            activityRef.get()?.unbindService(connection)
        }
    }


}
