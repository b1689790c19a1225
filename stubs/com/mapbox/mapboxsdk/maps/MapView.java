package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Mapbox's MapView (the real one draws through its native renderer): an empty view that holds one
 * MapboxMap and hands it to the ready callbacks; lifecycle calls only keep the camera across a saved state.
 */
public class MapView extends FrameLayout {
    private final MapboxMap map = new MapboxMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("mapbox_savedState")) {
            map.restoreCamera(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("mapbox_savedState", true);
        map.saveCamera(outState);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }
}
