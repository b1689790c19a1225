package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.mapboxsdk.maps.Style;

/**
 * Stand-in for Mapbox's LocationComponent (no puck is drawn): keeps activation, enabled state, camera and render
 * modes, the location engine and the zoom asked for while tracking.
 */
public class LocationComponent {
    private boolean activated;
    private boolean enabled;
    private int cameraMode = CameraMode.NONE;
    private int renderMode = RenderMode.NORMAL;
    private LocationEngine locationEngine;
    private LocationComponentOptions options;
    private double trackingZoom = -1;

    public void activateLocationComponent(Context context, Style style, LocationComponentOptions options) {
        if (!style.isFullyLoaded()) {
            throw new IllegalStateException("Style is invalid, provide the most recently loaded one.");
        }
        this.options = options;
        activated = true;
    }

    public boolean isLocationComponentActivated() {
        return activated;
    }

    public void setLocationComponentEnabled(boolean enabled) {
        if (!activated) {
            throw new IllegalStateException("The LocationComponent has to be activated with one of the LocationComponent#activateLocationComponent overloads before any other methods are invoked.");
        }
        this.enabled = enabled;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setLocationEngine(LocationEngine locationEngine) {
        this.locationEngine = locationEngine;
    }

    public LocationEngine getLocationEngine() {
        return locationEngine;
    }

    /** Only while the camera follows the user, as in the real component. */
    public void zoomWhileTracking(double zoomLevel, long animationDuration) {
        if (cameraMode != CameraMode.NONE) {
            trackingZoom = zoomLevel;
        }
    }

    public double getTrackingZoom() {
        return trackingZoom;
    }
}
