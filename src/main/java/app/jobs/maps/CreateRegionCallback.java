/*
 * Adapts the offline region creation callback to a single function: on success it passes the
 * created region on, and on failure it logs the error and passes null.
 */
package app.jobs.maps;

import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

import app.common.AppUtils;

import kotlin.jvm.functions.Function1;

public final class CreateRegionCallback implements OfflineManager.CreateOfflineRegionCallback {
  public final Function1 callback;

  public CreateRegionCallback( final Function1 callback ) {
    this.callback = callback;
  }

  @Override
  public void onError( final String error ) {
    AppUtils.logError( "MapDownloadService", "failed to create mapbox offline region: " + error );
    // The function receives null here, so it has to handle a missing region.
    this.callback.invoke( (Object) null );
  }

  @Override
  public void onCreate( final OfflineRegion offlineRegion ) {
    this.callback.invoke( offlineRegion );
  }
}
