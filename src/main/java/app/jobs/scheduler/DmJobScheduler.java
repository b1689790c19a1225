/*
 * Schedules and cancels two periodic JobScheduler jobs, the firmware update check and the check-in
 * job, each tied to a service class and a fixed job id. The context is held only weakly, so every
 * method first resolves it. When it is gone, the method builds a NullPointerException and reports
 * it as a non-fatal through Crashlytics if Fabric is initialized, or logs an error if not, and
 * does nothing else. dispose clears the reference, after which all four methods take that path.
 */
package app.jobs.scheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pridanex.directmode.frameworks.android.service.jobs.cloud.CloudCheckInService;
import com.pridanex.directmode.frameworks.android.service.jobs.firmware.FirmwareUpdateCheckService;

import app.common.AppUtils;
import app.timer.Ticker;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;

/**
 * <h1>DmJobScheduler</h1>
 * <p>DmJobScheduler schedules/cancels the jobs</p>
 *
 */
public final class DmJobScheduler implements Ticker {

	private static final String DM_JOB_SCHEDULER_TAG = "AndroidDMJobScheduler";
	private static final String FABRIC_DM_ANALYTICS_TAG = "FabricDMAnalytics";
	/**
	 * Job ids identify the jobs to the system: scheduling again with the same id replaces the
	 * pending job, and cancel uses the id to find it.
	 */
	private static final int FIRMWARE_UPDATE_CHECK_JOB_ID = 999;
	private static final int CLOUD_CHECK_IN_JOB_ID = 777;

	/**
	 * Weak so the scheduler does not keep the context alive; once it is collected or cleared,
	 * scheduling stops.
	 */
	public final WeakReference<Context> contextRef;
	/**
	 * Captured once as the context's string form, so logs can name the owner even after the
	 * reference is cleared.
	 */
	public final String ownerName;

	//region Constructors

	/**
	 * <h1>Constructor</h1>
	 * <p>Constructor for DmJobScheduler</p>
	 *
	 * @param context (Context)
	 *                Context object that is stored in the weak reference.
	 */
	public DmJobScheduler( @NonNull final Context context ) {
		contextRef = new WeakReference<>( context );
		ownerName = context.toString();

		AppUtils.logDebug( DM_JOB_SCHEDULER_TAG, "init (owner = " + ownerName + ")" );
	}

	//endregion

	//region Override Functions

	/**
	 * <h1>scheduleFirmwareCheck</h1>
	 * <p>Schedules the f/w update check job.</p>
	 *
	 * @param period  (Long)
	 *                Job periods which schedules the job.
	 */
	@Override
	public void scheduleFirmwareCheck( long period ) {

		Context context = this.contextRef.get();
		if ( context == null ) {
			// The exception is created only to carry a stack trace into the crash report; it is
			// never thrown.
			Throwable t = new NullPointerException();
			AppUtils.logWarning( FABRIC_DM_ANALYTICS_TAG, "logNonFatal: message = 'cannot schedule CCI, context is null', throwable = " + t );
			// Without an initialized Fabric the report stays local, since the Crashlytics calls
			// are skipped.
			if ( !Fabric.isInitialized() ) {
				AppUtils.logError( FABRIC_DM_ANALYTICS_TAG, "logNonFatal: fabric not initialized" );
			} else {
				com.crashlytics.android.Crashlytics.log( "cannot schedule CCI, context is null" );
				com.crashlytics.android.Crashlytics.logException( t );
			}
		} else {
			AppUtils.logInfo( DM_JOB_SCHEDULER_TAG, "scheduling f/w update check job with period " + period + " ms" );

			// Network type ANY makes the job wait until some network connection is available
			// before it runs.
			JobInfo jobInfo = new JobInfo.Builder(
					FIRMWARE_UPDATE_CHECK_JOB_ID,
					new ComponentName(context, FirmwareUpdateCheckService.class ) )
					.setPeriodic( period )
					.setRequiredNetworkType( JobInfo.NETWORK_TYPE_ANY )
					.build();

			JobScheduler scheduler = ContextCompat.getSystemService( context, JobScheduler.class );

			scheduler.schedule( jobInfo );
		}


	}

	/**
	 * <h1>scheduleCheckIn</h1>
	 * <p>Schedules the CCI job.</p>
	 *
	 * @param period  (Long)
	 *                Job periods which schedules the job.
	 */
	@Override
	public void scheduleCheckIn( long period ) {

		Context context = this.contextRef.get();
		if ( context == null ) {
			Throwable t = new NullPointerException();
			AppUtils.logWarning( FABRIC_DM_ANALYTICS_TAG, "logNonFatal: message = 'cannot schedule CCI, context is null', throwable = " + t );
			if ( !Fabric.isInitialized() ) {
				AppUtils.logError( FABRIC_DM_ANALYTICS_TAG, "logNonFatal: fabric not initialized" );
			} else {
				com.crashlytics.android.Crashlytics.log( "cannot schedule CCI, context is null" );
				com.crashlytics.android.Crashlytics.logException( t );
			}
		} else {
			// Periodic jobs must have an interval of at least the minimum.
			long adjustedPeriod = Math.max( period, JobInfo.getMinPeriodMillis() );

			// Example: a requested 60000 ms against a platform minimum of 900000 ms gives 900000,
			// which is also what this log line reports.
			AppUtils.logInfo( DM_JOB_SCHEDULER_TAG, "scheduling CCI job with period " + adjustedPeriod + " ms" );
			JobInfo jobInfo = new JobInfo.Builder(
					CLOUD_CHECK_IN_JOB_ID,
					new ComponentName(context, CloudCheckInService.class ) )
					.setPeriodic( adjustedPeriod )
					.setRequiredNetworkType( JobInfo.NETWORK_TYPE_ANY )
					.build();

			// The system service is looked up on each call rather than cached, so it always comes
			// from the currently held context.
			JobScheduler scheduler = ContextCompat.getSystemService( context, JobScheduler.class );

			scheduler.schedule( jobInfo );
		}
	}

	@Override
	public void dispose() {
		// After this, every schedule and cancel call takes the null-context branch and only reports the
		// error.
		this.contextRef.clear();
		AppUtils.logDebug( DM_JOB_SCHEDULER_TAG, "disposed (owner = " + ownerName + ")" );
	}

	/**
	 * <h1>cancelFirmwareCheck</h1>
	 * <p>cancels the f/w update check job.</p>
	 */
	@Override
	public void cancelFirmwareCheck() {

		Context context = this.contextRef.get();
		if ( context == null ) {
			Throwable t = new NullPointerException();
			AppUtils.logWarning( FABRIC_DM_ANALYTICS_TAG, "logNonFatal: message = 'cannot cancel f/w update check, context is null', throwable = " + t );
			if ( !Fabric.isInitialized() ) {
				AppUtils.logError( FABRIC_DM_ANALYTICS_TAG, "logNonFatal: fabric not initialized" );
			} else {
				com.crashlytics.android.Crashlytics.log( "cannot cancel f/w update check, context is null" );
				com.crashlytics.android.Crashlytics.logException( t );
			}
		} else {
			AppUtils.logInfo( DM_JOB_SCHEDULER_TAG, "cancelling f/w update check job" );
			JobScheduler scheduler = ContextCompat.getSystemService( context, JobScheduler.class );
			// Cancelling an id with no pending job has no effect, so calling this twice is
			// harmless.
			scheduler.cancel( FIRMWARE_UPDATE_CHECK_JOB_ID );
		}

	}

	/**
	 * <h1>cancelCheckIn</h1>
	 * <p>cancels the CCI job.</p>
	 */
	@Override
	public void cancelCheckIn() {

		// Cancels the CCI job scheduled by scheduleCheckIn(long).
		Context context = this.contextRef.get();
		if ( context == null ) {
			Throwable t = new NullPointerException();
			AppUtils.logWarning( FABRIC_DM_ANALYTICS_TAG, "logNonFatal: message = 'cannot cancel CCI, context is null', throwable = " + t );
			if ( !Fabric.isInitialized() ) {
				AppUtils.logError( FABRIC_DM_ANALYTICS_TAG, "logNonFatal: fabric not initialized" );
			} else {
				com.crashlytics.android.Crashlytics.log( "cannot cancel CCI, context is null" );
				com.crashlytics.android.Crashlytics.logException( t );
			}
		} else {
			AppUtils.logInfo( DM_JOB_SCHEDULER_TAG, "cancelling CCI job" );
			JobScheduler scheduler = ContextCompat.getSystemService( context, JobScheduler.class );
			// Only the check-in job is removed; the firmware check job keeps its own schedule.
			scheduler.cancel( CLOUD_CHECK_IN_JOB_ID );
		}
	}

	//endregion Override Functions
}
