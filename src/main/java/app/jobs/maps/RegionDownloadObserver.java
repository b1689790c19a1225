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
 * Tracks one region download and releases the job once it is the last to complete or fail.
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
    // Complete when every required resource is done and the region is no longer downloading.
    boolean complete = status.isComplete();
    if ( complete ) {
      AppUtils.logInfo( "MapDownloadService", "region download finished" );
      MapDownloadService.cancelRegionNotification( this.service, this.dmRegion );
      OfflineRegion region = this.offlineRegion;
      // Download state 0 and a null observer stop further callbacks for this region.
      region.setDownloadState( 0 );
      region.setObserver( null );
      // Marked downloaded and persisted before the job may end, so later runs treat it as present.
      this.dmRegion.setDownloaded( true );
      this.service.getDataRepository().saveRegions( AppUtils.listOf( this.dmRegion ) );
      if ( --this.service.downloadsRunning == 0 ) this.service.jobFinished( this.jobParameters, false );
    } else {
      // Example: 30 of 120 resources gives 25.0 percent.
      double progress = (double) status.getCompletedResourceCount() / (double) status.getRequiredResourceCount() * 100.0;
      this.service.showProgress( this.dmRegion, progress, false );
    }
  }

  @Override
  public void onError( @NonNull OfflineRegionError error ) {
    AppUtils.logError( "MapDownloadService",
        "error downloading region: " + error.getReason() + " - " + error.getMessage()
    );
    MapDownloadService.cancelRegionNotification( this.service, this.dmRegion );
    OfflineRegion region = this.offlineRegion;
    region.setDownloadState( 0 );
    region.setObserver( null );
    // The last download to end ends the job without reschedule; the region is left not downloaded,
    // so a later run can try again.
    if ( --this.service.downloadsRunning == 0 ) this.service.jobFinished( this.jobParameters, false );
  }

  @Override
  public void mapboxTileCountLimitExceeded( long limit ) {
    AppUtils.logError( "MapDownloadService",
        "mapbox tile count limit exceeded during download (limit = " + limit + ")"
    );
    MapDownloadService.cancelRegionNotification( this.service, this.dmRegion );
    OfflineRegion region = this.offlineRegion;
    region.setDownloadState( 0 );
    region.setObserver( (OfflineRegion.OfflineRegionObserver) null );
    if ( --this.service.downloadsRunning == 0 ) this.service.jobFinished( this.jobParameters, false );
  }
}
