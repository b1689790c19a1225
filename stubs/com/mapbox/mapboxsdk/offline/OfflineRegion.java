package com.mapbox.mapboxsdk.offline;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Mapbox's offline region (the real SDK downloads through its native file source): a definition and
 * its metadata kept by {@link OfflineManager}. Made active, it counts the tiles of its definition and reports them
 * done one by one on the main thread (nothing is fetched), then goes inactive; past the tile count limit it reports
 * that instead.
 */
public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    /** Mapbox's default limit of tiles an app may hold offline. */
    static final long TILE_COUNT_LIMIT = 6000;

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OfflineTilePyramidRegionDefinition definition;
    private final byte[] metadata;
    private OfflineRegionObserver observer;
    private int state = STATE_INACTIVE;
    private long completed;

    OfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata) {
        this.definition = definition;
        this.metadata = metadata;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    public void setDownloadState(int state) {
        boolean start = state == STATE_ACTIVE && this.state != STATE_ACTIVE;
        this.state = state;
        if (start) handler.post(this::step);
    }

    private void step() {
        if (state != STATE_ACTIVE) return;
        long required = definition.tileCount();
        if (required > TILE_COUNT_LIMIT) {
            state = STATE_INACTIVE;
            if (observer != null) observer.mapboxTileCountLimitExceeded(TILE_COUNT_LIMIT);
            return;
        }
        if (completed < required) completed++;
        if (completed == required) state = STATE_INACTIVE;
        if (observer != null) observer.onStatusChanged(new OfflineRegionStatus(state, completed, required));
        if (state == STATE_ACTIVE) handler.post(this::step);
    }
}
