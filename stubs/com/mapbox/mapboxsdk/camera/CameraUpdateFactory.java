package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Stand-in for Mapbox's CameraUpdateFactory. A bounds update centers on the bounds and keeps the zoom (there is
 * no screen size to fit it to without the renderer).
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return map -> {
            CameraPosition current = map.getCameraPosition();
            return new CameraPosition(position.target == null ? current.target : position.target,
                    position.zoom < 0 ? current.zoom : position.zoom,
                    position.tilt < 0 ? current.tilt : position.tilt,
                    position.bearing < 0 ? current.bearing : position.bearing);
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop,
                                               int paddingRight, int paddingBottom) {
        return map -> {
            CameraPosition current = map.getCameraPosition();
            LatLng center = new LatLng((bounds.getLatNorth() + bounds.getLatSouth()) / 2,
                    (bounds.getLonEast() + bounds.getLonWest()) / 2);
            return new CameraPosition(center, current.zoom, current.tilt, current.bearing);
        };
    }
}
