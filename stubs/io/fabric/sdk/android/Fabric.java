package io.fabric.sdk.android;

/**
 * Stand-in for Fabric (not served): nothing here starts it, so it reports itself not initialized and crash
 * reporting calls are skipped by their callers.
 */
public class Fabric {
    public static boolean isInitialized() {
        return false;
    }
}
