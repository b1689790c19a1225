/*
 * Handles a failed firmware update check by reporting the throwable with a fixed message through
 * the service's device settings, then telling the scheduler the job is done without asking for a
 * retry. super(1) declares a one-argument function, matching the single Throwable that invoke
 * casts its argument to.
 */
package app.jobs.firmware;

import android.app.job.JobParameters;

import com.pridanex.directmode.frameworks.android.service.jobs.firmware.FirmwareUpdateCheckService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FirmwareCheckErrorHandler extends Lambda implements Function1 {
  public final FirmwareUpdateCheckService service;
  public final JobParameters jobParameters;

  public FirmwareCheckErrorHandler(
      final FirmwareUpdateCheckService service,
      final JobParameters jobParameters
  ) {
    super( 1 );
    this.service = service;
    this.jobParameters = jobParameters;
  }

  @Override
  public Object invoke( Object o ) {
    Throwable it = (Throwable) o;
    this.service.getDeviceSettings().onError( it, "error checking for update." );
    this.service.jobFinished( this.jobParameters, false );
    return Unit.INSTANCE;
  }
}
