package com.mapbox.mapboxsdk.maps;

/** Stand-in for Mapbox's Style: the style URI a map was given (no layers are drawn). */
public class Style {
    private final String uri;

    Style(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public boolean isFullyLoaded() {
        return true;
    }

    @Override
    public String toString() {
        return uri;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
