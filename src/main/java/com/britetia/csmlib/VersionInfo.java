package com.britetia.csmlib;

/**
 * This is used to set the current version name of CSM Android SDK
 */

public class VersionInfo {
    /**
     * This is the current version name of CSM Android SDK
     */
    public static final String version = "1.1.1";
}
