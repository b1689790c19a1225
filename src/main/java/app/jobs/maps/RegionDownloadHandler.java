/*
 * Reacts to a change set for the stored region collection by handing it, with the job parameters,
 * to the service's static step that downloads missing regions.
 */
package app.jobs.maps;

import android.app.job.JobParameters;

import com.pridanex.directmode.frameworks.android.service.jobs.maps.MapDownloadService;

import app.collections.diff.CollectionChangeSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RegionDownloadHandler extends Lambda implements Function1 {
  public final MapDownloadService service;
  public final JobParameters jobParameters;

  public RegionDownloadHandler(
      final MapDownloadService service,
      final JobParameters jobParameters
  ) {
    super( 1 );
    this.service = service;
    this.jobParameters = jobParameters;
  }

  @Override
  public Object invoke( Object update ) {
    CollectionChangeSet changes = (CollectionChangeSet) update;
    // The job parameters travel along so later steps can end this same job.
    MapDownloadService.downloadMissingRegions( this.service, changes, this.jobParameters );
    return Unit.INSTANCE;
  }
}
