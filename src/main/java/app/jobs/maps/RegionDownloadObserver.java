package app.jobs.maps;

import android.app.job.JobParameters;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.pridanex.directmode.frameworks.android.service.jobs.maps.MapDownloadService;

import app.common.AppUtils;
import n.a.a.i.c.i.region.Region;

/**
 * Tracks one region download and releases the job once the download completes or fails.
 */
public final class RegionDownloadObserver implements OfflineRegion.OfflineRegionObserver {
  public final MapDownloadService service;
  public final Region dmRegion;
  public final OfflineRegion offlineRegion;
  public final JobParameters jobParameters;

  public RegionDownloadObserver(
      final MapDownloadService service,
      final Region dmRegion,
      final OfflineRegion offlineRegion,
      final JobParameters jobParameters
  ) {
    this.service = service;
    this.dmRegion = dmRegion;
    this.offlineRegion = offlineRegion;
    this.jobParameters = jobParameters;
  }

  @Override
  public void onStatusChanged( @NonNull OfflineRegionStatus status ) {
    // Complete when every required resource is done and the status field a is 0.
    boolean complete = status.b == status.c && status.a == 0;
    if ( complete ) {
      AppUtils.logInfo( "MapDownloadService", "region download finished" );
      this.service.cancelRegionNotification( this.dmRegion );
      OfflineRegion region = this.offlineRegion;
      // Download state 0 and a null observer stop further callbacks for this region.
      region.setDownloadState( 0 );
      region.setObserver( null );
      // Marked downloaded and persisted before the job ends, so later runs treat it as present.
      this.dmRegion.setDownloaded( true );
      this.service.getDataRepository().saveRegions( AppUtils.listOf( AppUtils.toEntity( this.dmRegion ) ) );
      this.service.jobFinished( this.jobParameters, false );
    } else {
      // Example: 30 of 120 resources gives 25.0 percent.
      double progress = (double) status.b / (double) status.c * 100.0;
      // mask 4 leaves the last parameter at its default value
      MapDownloadService.showProgress$default( this.service, this.dmRegion, progress, false, 4 );
    }
  }

  @Override
  public void onError( @NonNull OfflineRegionError error ) {
    AppUtils.logError( "MapDownloadService",
        "error downloading region: " + error.a + " - " + error.b
    );
    this.service.cancelRegionNotification( this.dmRegion );
    OfflineRegion region = this.offlineRegion;
    region.setDownloadState( 0 );
    region.setObserver( null );
    // Errors end the job without reschedule and leave the region not downloaded, so a later run
    // can try again.
    this.service.jobFinished( this.jobParameters, false );
  }

  @Override
  public void mapboxTileCountLimitExceeded( long limit ) {
    AppUtils.logError( "MapDownloadService",
        "mapbox tile count limit exceeded during download (limit = " + limit + ")"
    );
    this.service.cancelRegionNotification( this.dmRegion );
    OfflineRegion region = this.offlineRegion;
    region.setDownloadState( 0 );
    region.setObserver( (OfflineRegion.OfflineRegionObserver) null );
    this.service.jobFinished( this.jobParameters, false );
  }
}
