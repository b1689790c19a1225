/*
 * Receives each region with its missing flag. For a missing region it bumps the shared counter and
 * starts creating an offline region for it, while present regions are ignored.
 */
package app.jobs.maps;

import android.app.job.JobParameters;

import com.pridanex.directmode.frameworks.android.service.jobs.maps.MapDownloadService;

import n.a.a.i.c.i.region.Region;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class RegionCountHandler extends Lambda implements Function2 {
  public final MapDownloadService service;
  public final Ref.IntRef regionCount;
  public final JobParameters jobParameters;

  public RegionCountHandler(
      final MapDownloadService service,
      final Ref.IntRef regionCount,
      final JobParameters jobParameters
  ) {
    super( 2 );
    this.service = service;
    this.regionCount = regionCount;
    this.jobParameters = jobParameters;
  }

  @Override
  public Object invoke( Object region, Object missing ) {
    Region dmRegion = (Region) region;
    boolean isMissing = (Boolean) missing;
    if ( isMissing ) {
      // Counted before creation starts, so the shared IntRef holds the number of regions whose
      // creation was requested, including any whose creation later fails.
      this.regionCount.element++;
      MapDownloadService.createOfflineRegion( this.service, dmRegion, this.jobParameters );
    }

    return Unit.INSTANCE;
  }
}
