package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Mapbox's offline manager (the real one keeps regions in the SDK's native database): keeps the
 * offline regions for the life of the process and answers on the main thread, as the SDK does.
 */
public class OfflineManager {
    private static OfflineManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OfflineRegion> regions = new ArrayList<>();

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    private OfflineManager() {
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) instance = new OfflineManager();
        return instance;
    }

    public void listOfflineRegions(ListOfflineRegionsCallback callback) {
        handler.post(() -> {
            OfflineRegion[] list;
            synchronized (regions) {
                list = regions.toArray(new OfflineRegion[0]);
            }
            callback.onList(list);
        });
    }

    public void createOfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata,
                                    CreateOfflineRegionCallback callback) {
        handler.post(() -> {
            OfflineRegion region;
            synchronized (regions) {
                region = new OfflineRegion(definition, metadata);
                regions.add(region);
            }
            callback.onCreate(region);
        });
    }
}
