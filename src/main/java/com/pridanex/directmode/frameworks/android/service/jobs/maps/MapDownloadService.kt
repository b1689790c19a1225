/*
 * Downloads offline map regions through the Mapbox OfflineManager as a JobService. onStartJob
 * subscribes to region changes from the repository and hands each emission to
 * RegionDownloadHandler with the job parameters. The companion's static methods take the service
 * and parameters as arguments: downloadMissingRegions works out whether any region needs a
 * download and finishes the job when none does, createOfflineRegion builds the Mapbox region, and
 * startRegionDownload activates it and raises downloadsRunning. Each region gets its own progress
 * notification keyed by its corners hash, which cancelRegionNotification removes.
 */
package com.pridanex.directmode.frameworks.android.service.jobs.maps

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition
import com.pridanex.directmode.R
import app.collections.diff.CollectionChangeSet
import app.collections.diff.ChatRepository as DMDataRepository
import n.a.a.i.c.i.region.Region
import app.common.AppUtils.logInfo
import app.jobs.maps.CreateRegionCallback
import app.jobs.maps.FindRegionCallback
import app.jobs.maps.RegionCountHandler
import app.jobs.maps.RegionDownloadHandler
import app.jobs.maps.RegionDownloadObserver
import app.jobs.maps.RegionDownloadStarter
import app.common.AppUtils.logWarning
import app.contacts.sync.RealmDMDataRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * A [JobService] to handle the download of offline Maps regions
 */
class MapDownloadService : JobService() {

	/**
	 * One builder serves all regions; showProgress overwrites its priority, title and progress
	 * before each notify, so every posted notification shows only the latest call. Its channel id
	 * must match mapsChannel.
	 */
	private val mapsNotifBuilder: NotificationCompat.Builder by lazy {
		return@lazy NotificationCompat.Builder(this, "com.pridanex.directmode.frameworks.android.service.mapDownloads")
			.apply {
				setSmallIcon(R.drawable.ic_app_icon_notification)
				setOnlyAlertOnce(true)
			}
	}

	/**
	 * Starts at 0, so the first showProgress call always logs.
	 */
	private var lastProgressTime: Long = 0
	// region downloads started and not yet ended; the job finishes when the last one ends
	@JvmField var downloadsRunning = 0
	private val regionTracker = CompositeDisposable()

	private val mapboxOfflineManager: OfflineManager by lazy {
		OfflineManager.getInstance(this)
	}

	/**
	 * Read only inside the SDK_INT check in onStartJob, because NotificationChannel exists only
	 * from Android O.
	 */
	@get:TargetApi(Build.VERSION_CODES.O)
	private val mapsChannel: NotificationChannel by lazy {
		NotificationChannel("com.pridanex.directmode.frameworks.android.service.mapDownloads",
			"DirecMode Map Downloads",
			NotificationManager.IMPORTANCE_HIGH)
			.apply {
				description = "Offline map download status."
			}
	}

	/**
	 * The [DMDataRepository] used for getting update change events
	 * from the database.
	 */
	val dataRepository: DMDataRepository by lazy {
		RealmDMDataRepository()
	}

	/**
	 * Logs at most once per second but updates the notification on every call. A negative progress
	 * gives an indeterminate bar, as with the -1.0 from startRegionDownload; otherwise the value
	 * is rounded onto the 0 to 100 scale, e.g. 42.6 becomes 43.
	 */
	fun showProgress(region: Region, progress: Double,
	                 high: Boolean = false) {
		if (System.currentTimeMillis() - lastProgressTime > 1000) {
			logInfo("MapDownloadService", "'${region.name}' progress: %.2f%%".format(progress))
			lastProgressTime = System.currentTimeMillis()
		}

		mapsNotifBuilder
			.setPriority(if (high) NotificationCompat.PRIORITY_MAX else NotificationCompat.PRIORITY_LOW)
			.setContentTitle("Downloading map: '${region.name}'")
			.setProgress(100, progress.roundToInt(), progress < 0)

		// Using the corners hash as the id keeps one notification per region, and
		// cancelRegionNotification removes it with the same id.
		val hash: Int = region.cornersHashCode()
		NotificationManagerCompat.from(this).notify(hash, mapsNotifBuilder.build())
	}

	override fun onDestroy() {
		super.onDestroy()
		// Disposing the repository and clearing the tracker end the region subscription when the
		// system destroys the service.
		dataRepository.dispose()
		regionTracker.clear()
		logWarning("MapDownloadService", "destroyed")
	}

	override fun onStartJob(params: JobParameters): Boolean {
		logInfo("MapDownloadService", "job started")

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val notifManager: NotificationManager = getSystemService(NotificationManager::class.java)!!
			notifManager.createNotificationChannel(mapsChannel)
		}

		// Every emission of the region collection goes to RegionDownloadHandler with this job's
		// parameters.
		val mapsSub: Disposable = dataRepository
			.observeRegions()
			.subscribeBy(onNext = RegionDownloadHandler(this, params)::invoke)

		mapsSub.addTo(regionTracker)
		// true keeps the job open until jobFinished is called.
		return true
	}

	override fun onStopJob(params: JobParameters?): Boolean {
		logInfo("MapDownloadService", "job stopped")
		// Stops further region events; returning false asks the system not to reschedule the job.
		regionTracker.clear()
		return false
	}

	companion object {

		/**
		 * Items not marked downloaded go straight to the count handler with download true; items
		 * marked downloaded are first looked up among Mapbox's stored offline regions, and pending
		 * counts the lookups still open. Example: two downloaded items B and C raise pending to 2,
		 * the final check returns false, and whichever lookup answers second sees pending 0 and
		 * finishes the job if the count stayed 0.
		 */
		@JvmStatic fun downloadMissingRegions(service: MapDownloadService,
		                                    changeSet: CollectionChangeSet<Region>,
		                                    params: JobParameters) {
			// An empty change set leaves the job running without calling jobFinished. While downloads
			// run, their own saves are not checked again; the last one's save is.
			if (changeSet.hasChanges() && service.downloadsRunning == 0) {
				logInfo("MapDownloadService", "checking if any map regions need to be downloaded")

				// shared with the count handlers, which raise it for each region to download
				val counter = Ref.IntRef()
				counter.element = 0
				// list callbacks that have not answered yet
				val pending = Ref.IntRef()
				pending.element = 0
				// Finishes the job once no list callback is pending and no region is to be downloaded.
				fun finishIfNothingToDownload(): Boolean {
					if (pending.element != 0 || counter.element != 0) return false
					logInfo("MapDownloadService", "no regions require download")
					service.jobFinished(params, false)
					return true
				}
				changeSet.items.forEach { region: Region ->
					val counterInc: ((Region, Boolean) -> Unit) = RegionCountHandler(service, counter, params)::invoke

					when {
						region.downloaded -> {
							// Raised before the lookup starts, so no finish check can pass while
							// this answer is still open.
							pending.element++
							service.mapboxOfflineManager.listOfflineRegions(FindRegionCallback(region) { found: Region, download: Boolean ->
								counterInc(found, download)
								pending.element--
								finishIfNothingToDownload()
							})
						}
						else -> counterInc(region, true)
					}
				}

				// While list callbacks are still pending, the last one to answer makes this check
				// instead.
				if (!finishIfNothingToDownload()) {
					logInfo("MapDownloadService", "${counter.element} regions will be downloaded")
				}
			}
		}

		@JvmStatic fun startRegionDownload(service: MapDownloadService,
		                                 mbRegion: OfflineRegion,
		                                 region: Region,
		                                 params: JobParameters) {
			logInfo("MapDownloadService", "starting region download")
			service.showProgress(region, -1.0, high = true)
			// Raised before the observer is attached; while it is nonzero, downloadMissingRegions
			// ignores new change sets.
			service.downloadsRunning++

			with(mbRegion) {
				setDownloadState(OfflineRegion.STATE_ACTIVE)
				setObserver(RegionDownloadObserver(service, region, mbRegion, params))
			}
		}

		/**
		 * Uses the same id that showProgress posts under, so it removes only that region's
		 * notification.
		 */
		@JvmStatic fun cancelRegionNotification(service: MapDownloadService, region: Region) {
			with(NotificationManagerCompat.from(service)) {
				cancel(region.cornersHashCode())
			}
		}

		@JvmStatic fun createOfflineRegion(service: MapDownloadService, region: Region, params: JobParameters) {
			// Only the two corners are included, so the bounds are the box spanning the north-east
			// and south-west points.
			val bounds: LatLngBounds = region.run {
				LatLngBounds.Builder()
					.include(LatLng(northeastCorner.latitude, northeastCorner.longitude))
					.include(LatLng(southwestCorner.latitude, southwestCorner.longitude))
					.build()
			}

			// Tiles use the Mapbox streets style between the region's min and max zoom, with the
			// display density as pixel ratio.
			val definition = OfflineTilePyramidRegionDefinition("mapbox://styles/mapbox/streets-v11",
				bounds,
				region.minZoom,
				region.maxZoom,
				service.resources.displayMetrics.density)

			// Stores the corners hash as decimal text, e.g. -1234 becomes the bytes of "-1234",
			// the same value used as the notification id.
			val metadata: ByteArray = region
				.cornersHashCode()
				.toString()
				.toByteArray()

			val debug: String = "creating a mapbox offline region using $region"
			logInfo("MapDownloadService", debug)

			val create = RegionDownloadStarter(service, region, params)
			// Creation is asynchronous; CreateRegionCallback wraps a RegionDownloadStarter built
			// with this service, region and job parameters.
			service.mapboxOfflineManager.createOfflineRegion(definition, metadata, CreateRegionCallback(create))
		}
	}
}
