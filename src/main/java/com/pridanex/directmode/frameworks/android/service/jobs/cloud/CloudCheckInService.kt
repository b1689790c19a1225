/*
 * Runs the periodic cloud check-in as a JobService. It records the check-in time and loads an auth
 * response through the authenticator. It hands that response to the processor together with the
 * repository and preferences, and then schedules the map download job. The repository,
 * preferences, processor and authenticator are created lazily on first use, and the running
 * request is kept in pendingRequest so onStopJob can dispose it. Both outcomes of the request end
 * with jobFinished and no rescheduling.
 */
package com.pridanex.directmode.frameworks.android.service.jobs.cloud

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import androidx.core.content.ContextCompat
import com.pridanex.directmode.DMApp
import app.collections.diff.ChatRepository as DMDataRepository
import app.prefs.Preferences as DMPreferences
import app.service.auth.AuthResponseProcessor as BasicDMAuthenticationProcessor
import app.service.auth.ProvisioningApi
import com.pridanex.directmode.domain.network.auth.model.response.DMAuthResponse
import app.preferences.android.AndroidDMPreferences
import app.network.auth.DmAuthenticatorImpl as AndroidDMAuthenticator
import com.pridanex.directmode.frameworks.android.service.jobs.maps.MapDownloadService
import app.common.AppUtils
import app.contacts.sync.RealmDMDataRepository
import app.di.AppModule
import app.di.NetworkModule
import app.di.trustall.ClientModule
import app.di.config.BaseUrlModule as DockNetworkModule
import app.rx.scheduler.observeOnMainThread
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

/**
 * Checks in with the cloud, handles the auth response and then schedules the map download.
 * Holds onto the pending request so it can be cancelled if the job gets stopped before it completes.
 */
internal class CloudCheckInService : JobService() {
    /**
     * Set in onStartJob; onStopJob disposes and clears it, so a stopped job drops its request.
     */
    private var pendingRequest: Disposable? = null
    /**
     * Assigned only as a side effect of building `authenticator`, and not set before that lazy
     * runs.
     */
    private lateinit var authApi: ProvisioningApi
    private val dataRepository: DMDataRepository by lazy(CheckInStorageFactory)
    private val preferences: DMPreferences by lazy {
        AndroidDMPreferences(this)
    }
    private val authProcessor: BasicDMAuthenticationProcessor by lazy(CheckInProcessorFactory)
    /**
     * Built on first use from AppModule, ClientModule and NetworkModule. The API it provides is
     * stored in authApi and given to the authenticator.
     */
    private val authenticator: AndroidDMAuthenticator by lazy {
        val app = getDMApp()
        AppModule(app).let {
            ClientModule().let { client ->
                NetworkModule(client, it, DockNetworkModule()).let { module ->
                    authApi = module.provideAuthenticationApi()
                    AndroidDMAuthenticator(this, authApi)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Touching these lazies here creates them if onStartJob never used them, only to dispose
        // them.
        dataRepository.dispose()
        preferences.dispose()
    }

    override fun onStartJob(parameters: JobParameters): Boolean {
        AppUtils.logInfo("CloudCheckInService", "checking in with Acme Cloud...")

        // remember when we last checked in
        val key = "com.pridanex.directmode.domain.data.preferences.lastCICTime"
        // A missing value gives 0, which skips the log below; a stored value that is not numeric
        // makes toLong() throw NumberFormatException.
        val lastCICTime = preferences.getString(key, "0").toLong()
        val currentTime = System.currentTimeMillis()
        // Stored before the request starts, so a failed check-in still counts as the last one.
        preferences.putString(key, currentTime.toString())

        // log the time since the last check in as minutes and seconds
        if (lastCICTime > 0) {
            // Elapsed seconds as a double: 125500 ms gives 125.5 s, logged as 02:05. Minutes are
            // not capped, so 3700 s logs 61:40.
            val seconds = (currentTime - lastCICTime) / 1000.0
            val message = String.format("last check in was %02d:%02d ago",
                (seconds / 60.0).toInt(), (seconds % 60.0).toInt())
            AppUtils.logInfo("CloudCheckInService", message)
        }

        // The Disposable is kept so onStopJob can cancel the request. Both the error path and the
        // success path call jobFinished with false, so the system does not retry.
        pendingRequest = authenticator.loadAuthResponse()
            .observeOnMainThread(true)
            .subscribeBy(
                onError = {
                    AppUtils.logError("CloudCheckInService", "auth failed with $it")
                    jobFinished(parameters, false)
                },
                onNext = {
                    handleAuthResponse(it)

                    // schedule map download
                    this.let { service ->
                        val jobInfo = JobInfo.Builder(888, ComponentName(service, MapDownloadService::class.java))
                            .setMinimumLatency(TimeUnit.SECONDS.toMillis(5))
                            .build()
                        // Any pending job with the same id is cancelled first, so at most one map
                        // download is queued; it starts no sooner than 5 s later.
                        val scheduler = ContextCompat.getSystemService(service, JobScheduler::class.java)!!
                        val scheduled = jobInfo.let { info ->
                            if (scheduler.getPendingJob(info.id) != null) {
                                AppUtils.logInfo("JobSchedulerExtensionsKt", "cancelling pending job id '${info.id}'")
                                scheduler.cancel(info.id)
                            }
                            AppUtils.logInfo("JobSchedulerExtensionsKt", "scheduling job id '${info.id}'")
                            val result = scheduler.schedule(info) == JobScheduler.RESULT_SUCCESS
                            if (!result) AppUtils.logWarning("JobSchedulerExtensionsKt", "failed to scheduler job id '${info.id}'")
                            result
                        }
                        if (!scheduled) {
                            AppUtils.logError("CloudCheckInService", "failed to schedule maps download job")
                        } else {
                            AppUtils.logInfo("CloudCheckInService", "maps download scheduled")
                        }
                    }
                    // finish the job even if scheduling the map download failed
                    jobFinished(parameters, false)
                })

        // true tells the system the work continues asynchronously until jobFinished is called.
        return true
    }

    override fun onStopJob(parameters: JobParameters): Boolean {
        AppUtils.logWarning("CloudCheckInService", "stopping job")
        pendingRequest?.dispose()
        pendingRequest = null
        // false asks the system not to reschedule the stopped job.
        return false
    }

    private fun handleAuthResponse(response: DMAuthResponse) {
        AppUtils.logInfo("CloudCheckInService", "handling auth response")
        // The processor is given the response together with the repository and preferences to
        // apply it to.
        authProcessor.handle(response, dataRepository, preferences)
    }

    companion object {
        private object CheckInStorageFactory : () -> RealmDMDataRepository {
            override fun invoke() = RealmDMDataRepository()
        }

        private object CheckInProcessorFactory : () -> BasicDMAuthenticationProcessor {
            override fun invoke() = BasicDMAuthenticationProcessor()
        }

        // cast app instance from service which should match application instance
        private fun CloudCheckInService.getDMApp() = application as DMApp
    }
}
