package com.mapbox.mapboxsdk.offline;

/**
 * Stand-in for Mapbox's region status: the download state and the completed and required resource counts.
 */
public class OfflineRegionStatus {
    private final int downloadState;
    private final long completedResourceCount;
    private final long requiredResourceCount;

    OfflineRegionStatus(int downloadState, long completedResourceCount, long requiredResourceCount) {
        this.downloadState = downloadState;
        this.completedResourceCount = completedResourceCount;
        this.requiredResourceCount = requiredResourceCount;
    }

    /** Every required resource is done and the region no longer downloads. */
    public boolean isComplete() {
        return completedResourceCount == requiredResourceCount && downloadState == OfflineRegion.STATE_INACTIVE;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }
}
