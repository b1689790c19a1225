package com.pridanex.directmode.frameworks.android.service.jobs.firmware

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.pridanex.directmode.R
import app.analytics.events.RequestListener
import device.firmware.FirmwareUpdateChecker
import app.power.FirmwareUpdateInfo
import app.prefs.Preferences
import app.common.AppUtils.logDebug
import app.common.AppUtils.logInfo
import app.jobs.firmware.FirmwareCheckErrorHandler
import app.jobs.firmware.FirmwareCheckResultHandler
import app.jobs.firmware.FirmwareComponentApi as FirmwareComponent
import com.pridanex.directmode.presentation.main.MainActivity
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

/**
 * Job that checks the accessory for a firmware update and hands the result or failure to the
 * handlers, which receive the job parameters.
 */
class FirmwareUpdateCheckService : JobService() {

	@get:TargetApi(Build.VERSION_CODES.O)
	private val updatesChannel: NotificationChannel by lazy {
		NotificationChannel("com.pridanex.directmode.frameworks.android.service.firmwareUpdates",
			"Direct Mode Accessory Firmware Updates",
			NotificationManager.IMPORTANCE_HIGH)
			.apply {
				description = "Notifications about updates to the DM accessory firmware."
			}
	}

	/**
	 * Uses the same channel id as updatesChannel, so on API 26 and above the notifications land in
	 * the channel created in onCreate.
	 */
	val updateNotifBuilder: NotificationCompat.Builder by lazy {
		NotificationCompat.Builder(this, "com.pridanex.directmode.frameworks.android.service.firmwareUpdates")
			.apply {
				setSmallIcon(R.drawable.ic_app_icon_notification)
				setAutoCancel(true)
				setOnlyAlertOnce(true)
				setContentTitle("Accessory Firmware Update")
			}
	}

	lateinit var updateRepository: Preferences
	lateinit var accessoryManager: FirmwareUpdateChecker

	lateinit var deviceSettings: RequestListener

	private val disposables = CompositeDisposable()

	val firebase: FirebaseAnalytics by lazy {
		FirebaseAnalytics.getInstance(applicationContext)
	}

	/**
	 * Only a fromMain intent names MainActivity; otherwise the intent carries just the action and
	 * the two version extras.
	 */
	fun createUpdateIntent(fromMain: Boolean, updateInfo: FirmwareUpdateInfo): Intent {
		val intent: Intent = when {
			fromMain -> Intent(this, MainActivity::class.java)
			else -> Intent()
		}

		intent.action = "com.pridanex.directmode.ACTION_ALERT_FW_UPDATE"
		intent.putExtra("com.pridanex.directmode.EXTRA_DM_FIRMWARE_VERSION", updateInfo.deviceInfo.version)
		intent.putExtra("com.pridanex.directmode.EXTRA_UPDATE_FIRMWARE_VERSION", updateInfo.updateInfo.version)
		return intent
	}

	override fun onCreate() {
		super.onCreate()

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val notifs: NotificationManager = ContextCompat.getSystemService(this, NotificationManager::class.java)!!
			notifs.createNotificationChannel(updatesChannel)
		}

		// All three lateinit fields are set here, so they must not be read before onCreate has
		// run.
		val comp: FirmwareComponent = (application as com.pridanex.directmode.DMApp).firmwareUpdateComponent
		deviceSettings = comp.settings
		updateRepository = comp.preferences
		accessoryManager = comp.notifier
	}

	override fun onStartJob(params: JobParameters): Boolean {
		logInfo("FirmwareUpdateCheckService", "checking for firmware update...")

		firebase.logEvent("firmware_update_check_started", bundleOf())

		// The check fails with a timeout error after 10 seconds without a result, so the error
		// handler runs instead of leaving the job waiting.
		val firmwareUpdates: Single<FirmwareUpdateInfo> = accessoryManager
			.observeFirmwareUpdates()
			.timeout(10, TimeUnit.SECONDS)

		firmwareUpdates
			.subscribeBy(onSuccess = FirmwareCheckResultHandler(this, params)::invoke,
				onError = FirmwareCheckErrorHandler(this, params)::invoke)
			.addTo(disposables)
		// True tells the scheduler work goes on after return; the handlers hold params for
		// finishing the job.
		return true
	}

	override fun onStopJob(params: JobParameters): Boolean {
		logDebug("FirmwareUpdateCheckService", "job stopped")
		// False asks the scheduler not to reschedule a stopped job.
		return false
	}
}
