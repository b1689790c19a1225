package com.mapbox.mapboxsdk.location;

/** Stand-in for Mapbox's location render modes (same values). */
public final class RenderMode {
    public static final int NORMAL = 18;
    public static final int COMPASS = 4;
    public static final int GPS = 8;

    private RenderMode() {
    }
}
