package com.mapbox.mapboxsdk.location;

/** Stand-in for Mapbox's location camera modes (same values). */
public final class CameraMode {
    public static final int NONE = 8;
    public static final int TRACKING = 24;

    private CameraMode() {
    }
}
