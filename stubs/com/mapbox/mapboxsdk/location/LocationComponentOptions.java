package com.mapbox.mapboxsdk.location;

import android.content.Context;

/** Stand-in for Mapbox's LocationComponentOptions: the stale-state and accuracy-circle settings. */
public class LocationComponentOptions {
    public final boolean enableStaleState;
    public final float accuracyAlpha;

    LocationComponentOptions(boolean enableStaleState, float accuracyAlpha) {
        this.enableStaleState = enableStaleState;
        this.accuracyAlpha = accuracyAlpha;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private boolean enableStaleState;
        private float accuracyAlpha;

        public Builder enableStaleState(boolean enabled) {
            enableStaleState = enabled;
            return this;
        }

        public Builder accuracyAlpha(float alpha) {
            accuracyAlpha = alpha;
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions(enableStaleState, accuracyAlpha);
        }
    }
}
