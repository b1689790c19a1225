package com.mapbox.android.core.location;

import android.content.Context;

/** Stand-in for Mapbox's LocationEngineProvider: hands out a location engine (nothing draws the puck here). */
public final class LocationEngineProvider {
    private LocationEngineProvider() {
    }

    public static LocationEngine getBestLocationEngine(Context context) {
        return new LocationEngine() {
        };
    }
}
