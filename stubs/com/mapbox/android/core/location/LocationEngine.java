package com.mapbox.android.core.location;

/** Stand-in for Mapbox's LocationEngine: the source the location component reads the device position from. */
public interface LocationEngine {
}
