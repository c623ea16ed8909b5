package com.miladex.base;

/**
 * Switches for parts that are built in but can be turned off for a release.
 */
public class FeatureFlags {
    /** Logs the phone's idle (doze) mode and screen changes, and reports idle changes. */
    private static final boolean powerMonitoring = true;

    public static boolean isPowerMonitoringEnabled() {
        return powerMonitoring;
    }
}
