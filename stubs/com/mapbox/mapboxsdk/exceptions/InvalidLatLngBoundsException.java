package com.mapbox.mapboxsdk.exceptions;

/** Stand-in for Mapbox's InvalidLatLngBoundsException: bounds need at least two points. */
public class InvalidLatLngBoundsException extends RuntimeException {
    public InvalidLatLngBoundsException(int latLngsListSize) {
        super("Cannot create a LatLngBounds from " + latLngsListSize + " items");
    }
}
