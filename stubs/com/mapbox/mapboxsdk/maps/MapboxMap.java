package com.mapbox.mapboxsdk.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Mapbox's MapboxMap (no renderer): keeps the style, the camera, the markers and the location
 * component; camera moves and animations take effect at once.
 */
public class MapboxMap {
    private static final double MIN_ZOOM = 0.0;
    private static final double MAX_ZOOM = 25.5;

    private Style style;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 0.0, 0.0, 0.0);
    private final List<Marker> markers = new ArrayList<>();
    private final LocationComponent locationComponent = new LocationComponent();

    /** The style loads after this call returns, as with the real map (there is nothing to fetch here). */
    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        Style loading = new Style(uri);
        style = loading;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onStyleLoaded(loading));
        }
    }

    public Style getStyle() {
        return style;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public double getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public double getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.getCameraPosition(this);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    void saveCamera(Bundle outState) {
        outState.putDoubleArray("mapbox_cameraPosition", new double[]{cameraPosition.target.getLatitude(),
                cameraPosition.target.getLongitude(), cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing});
    }

    void restoreCamera(Bundle savedState) {
        double[] c = savedState.getDoubleArray("mapbox_cameraPosition");
        if (c != null) {
            cameraPosition = new CameraPosition(new LatLng(c[0], c[1]), c[2], c[3], c[4]);
        }
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }
}
