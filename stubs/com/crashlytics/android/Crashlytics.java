package com.crashlytics.android;

/**
 * Stand-in for Crashlytics (not served): a crash-reporting service is not rebuilt; its calls do nothing.
 */
public class Crashlytics {
    public static void setString(String key, String value) {
    }

    public static void setLong(String key, long value) {
    }

    public static void log(String message) {
    }

    public static void logException(Throwable throwable) {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }
}
