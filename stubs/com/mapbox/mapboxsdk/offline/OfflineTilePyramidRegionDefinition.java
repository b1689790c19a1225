package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Stand-in for Mapbox's tile pyramid region definition: a style, a box and a zoom range; it counts the map tiles
 * that cover the box at each zoom level of the range.
 */
public class OfflineTilePyramidRegionDefinition {
    private final String styleURL;
    private final LatLngBounds bounds;
    private final int minZoom;
    private final int maxZoom;
    private final float pixelRatio;

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, int minZoom, int maxZoom,
                                              float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    /** The number of web-mercator tiles that cover the bounds, summed over the zoom levels. */
    long tileCount() {
        long count = 0;
        for (int z = minZoom; z <= maxZoom; z++) {
            long xs = tileX(bounds.getLonEast(), z) - tileX(bounds.getLonWest(), z) + 1;
            long ys = tileY(bounds.getLatSouth(), z) - tileY(bounds.getLatNorth(), z) + 1;
            count += xs * ys;
        }
        return count;
    }

    private static long tileX(double lon, int z) {
        long n = 1L << z;
        return Math.min(n - 1, (long) Math.floor((lon + 180.0) / 360.0 * n));
    }

    private static long tileY(double lat, int z) {
        long n = 1L << z;
        double rad = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat)));
        double y = (1.0 - Math.log(Math.tan(rad) + 1.0 / Math.cos(rad)) / Math.PI) / 2.0 * n;
        return Math.min(n - 1, (long) Math.floor(y));
    }
}
