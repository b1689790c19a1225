package com.mapbox.mapboxsdk.maps;

/** Stand-in for Mapbox's OnMapReadyCallback: told when the map object exists. */
public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
