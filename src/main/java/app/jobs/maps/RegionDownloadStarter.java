/*
 * Receives the result of offline region creation and, when a region was created, starts its
 * download for the region captured at construction, along with the job parameters.
 */
package app.jobs.maps;

import android.app.job.JobParameters;

import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.pridanex.directmode.frameworks.android.service.jobs.maps.MapDownloadService;

import n.a.a.i.c.i.region.Region;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RegionDownloadStarter extends Lambda implements Function1 {
  public final MapDownloadService service;
  public final Region dmRegion;
  public final JobParameters jobParameters;

  public RegionDownloadStarter(
      final MapDownloadService service,
      final Region dmRegion,
      final JobParameters jobParameters
  ) {
    super( 1 );
    this.service = service;
    this.dmRegion = dmRegion;
    this.jobParameters = jobParameters;
  }

  @Override
  public Object invoke( Object offlineRegion ) {
    OfflineRegion region = (OfflineRegion) offlineRegion;
    // A null region means creation failed, as the creation callback passes null after logging; the
    // call is then a no-op and no download starts.
    if ( region != null ) {
      MapDownloadService.startRegionDownload( this.service, region, this.dmRegion, this.jobParameters );
    }

    return Unit.INSTANCE;
  }
}
