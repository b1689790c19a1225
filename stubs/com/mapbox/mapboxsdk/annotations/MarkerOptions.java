package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.exceptions.InvalidMarkerPositionException;
import com.mapbox.mapboxsdk.geometry.LatLng;

/** Stand-in for Mapbox's MarkerOptions: builds a Marker; a marker without a position is refused. */
public class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public Marker getMarker() {
        if (position == null) {
            throw new InvalidMarkerPositionException();
        }
        return new Marker(position, title);
    }
}
