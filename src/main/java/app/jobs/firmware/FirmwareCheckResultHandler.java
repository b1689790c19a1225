/*
 * Consumes the result of a firmware update check. It first logs an analytics event with the
 * outdated flag and both version strings, then decides how to alert. A stored next-alert time that
 * lies in the future suppresses any alert, and an up-to-date device gets only a log line. An
 * outdated one gets a broadcast when the app is in the foreground, or a system notification
 * otherwise. Every branch falls through to jobFinished, so the job ends once the result is
 * handled.
 */
package app.jobs.firmware;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobParameters;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridanex.directmode.frameworks.android.service.jobs.firmware.FirmwareUpdateCheckService;

import app.common.AppUtils;
import app.power.FirmwareUpdateInfo;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Date;

public final class FirmwareCheckResultHandler extends Lambda implements Function1 {
  private static final String FIRMWARE_UPDATE_CHECK_SERVICE_TAG = "FirmwareUpdateCheckService";
  private static final String NEXT_FIRMWARE_UPDATE_ALERT_KEY =
      "com.pridanex.directmode.domain.data.preferences.nextFirmwareUpdateAlert";
  /**
   * Fixed notification id: posting again with the same id replaces the earlier update notification
   * rather than stacking a second one.
   */
  private static final int KEY_FIRMWARE_UPDATE_NOTIFICATION = 40;

  public final FirmwareUpdateCheckService service;
  public final JobParameters jobParameters;

  public FirmwareCheckResultHandler(
      final FirmwareUpdateCheckService service,
      final JobParameters jobParameters
  ) {
    super( 1 );
    this.service = service;
    this.jobParameters = jobParameters;
  }

  /**
   * <h1>invoke</h1>
   * <p>logs the firmware info and alerts the user when an update is available.</p>
   */
  @Override
  public Object invoke( Object o ) {
    final FirmwareUpdateInfo info = (FirmwareUpdateInfo) o;

    ((FirebaseAnalytics) this.service.
        getFirebase()).logEvent( "firmware_info", androidx.core.os.BundleKt.bundleOf( new Pair[] {
        new Pair<>( "is_outdated", info.outdated ),
        new Pair<>( "device", info.deviceInfo.version ),
        new Pair<>( "latest", info.updateInfo.version )
    } ) );

    final Date currentTime = new Date();
    // A missing key yields 0, the epoch, so the time gate below passes and the other checks decide
    // whether to alert.
    final long nextAlertTime = this.service.
        getUpdateRepository().getLong( NEXT_FIRMWARE_UPDATE_ALERT_KEY, 0L );
    final Date nextAlertDate = new Date( nextAlertTime );

    // Checked first, so while the gate holds not even an outdated firmware result alerts the user.
    if ( currentTime.before( nextAlertDate ) ) {
      AppUtils.logInfo( FIRMWARE_UPDATE_CHECK_SERVICE_TAG,
          "not alerting for f/w update, current time (" + currentTime
              + ") is before next alert time (" + nextAlertDate + ")"
      );

    } else if ( !info.outdated ) {
      AppUtils.logInfo( FIRMWARE_UPDATE_CHECK_SERVICE_TAG, "firmware is up-to-date" );

    } else if ( ( (com.pridanex.directmode.DMApp) this.service.getApplication() ).isAppInForeground() ) {
      AppUtils.logInfo( FIRMWARE_UPDATE_CHECK_SERVICE_TAG,
          "app is in foreground, sending update alert broadcast"
      );
      this.service.sendBroadcast( this.service.createUpdateIntent( false, info ) );

    } else {
      AppUtils.logInfo( FIRMWARE_UPDATE_CHECK_SERVICE_TAG, "posting update notification" );

      NotificationCompat.Builder builder = this.service.getUpdateNotifBuilder();
      builder.setContentText( "New firmware is available: v" + info.updateInfo.version );
      // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and refreshes its
      // extras, so a tap opens the newest result.
      builder.setContentIntent( PendingIntent.getActivity( this.service, 0,
          this.service.createUpdateIntent( true, info ), PendingIntent.FLAG_UPDATE_CURRENT
      ) );
      Notification notification = builder.build();
      NotificationManagerCompat.from( this.service ).notify( KEY_FIRMWARE_UPDATE_NOTIFICATION, notification );
    }

    this.service.jobFinished( jobParameters, false );
    return Unit.INSTANCE;
  }
}
