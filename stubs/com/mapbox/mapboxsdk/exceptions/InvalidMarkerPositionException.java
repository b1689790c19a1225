package com.mapbox.mapboxsdk.exceptions;

/** Stand-in for Mapbox's InvalidMarkerPositionException: a marker was added without a position. */
public class InvalidMarkerPositionException extends RuntimeException {
    public InvalidMarkerPositionException() {
        super("Adding an invalid Marker to a Map. Missing the required position field.");
    }
}
