/*
 * Scans the stored offline regions and reports whether a given region still needs one. A stored
 * region matches when its metadata, decoded as UTF-8 and trimmed, equals the decimal string of the
 * region's corners hash. An empty array finds no match and so reports true.
 */
package app.jobs.maps;

import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

import n.a.a.i.c.i.region.Region;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class FindRegionCallback implements OfflineManager.ListOfflineRegionsCallback {
  public final Region dmRegion;
  public final Function2 callback;

  public FindRegionCallback(
      final Region dmRegion,
      final Function2 callback
  ) {
    this.dmRegion = dmRegion;
    this.callback = callback;
  }

  @Override
  public void onError( final String error ) {
    // On a listing error the flag is false, so the region is treated as present and nothing is
    // created for it.
    this.callback.invoke( this.dmRegion, false );
  }

  @Override
  public void onList( final OfflineRegion[] offlineRegions ) {
    OfflineRegion match = null;

    // offline regions carry the hash of the region they were created for as metadata
    for ( OfflineRegion it : offlineRegions ) {
      String regionHash = String.valueOf( this.dmRegion.cornersHashCode() );
      byte[] metadata = it.getMetadata();
      if ( Intrinsics.areEqual( regionHash, StringsKt.trim( new String( metadata, Charsets.UTF_8 ) ).toString() ) ) {
        match = it;
        break;
      }
    }

    // true when the region has no offline region yet
    this.callback.invoke( this.dmRegion, match == null );
  }
}
