package com.mapbox.mapboxsdk.offline;

/**
 * Stand-in for Mapbox's region download error: a reason and a message.
 */
public class OfflineRegionError {
    private final String reason;
    private final String message;

    OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
