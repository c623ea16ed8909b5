/*
 * Keeps a per-device access count and last access time in two string maps. The maps are loaded
 * from and saved to the device entries of UnreadPrefs through one lazily created shared instance.
 */
package com.miladex.storage;

import java.util.Map;

public class PrefsAccessTracker implements AccessTracker {
    private static PrefsAccessTracker instance;
    /**
     * Values are decimal strings. One that does not parse makes the getters throw
     * NumberFormatException.
     */
    private Map<String, String> accessCounts;
    private Map<String, String> accessTimes;

    private PrefsAccessTracker() {
        loadMaps();
    }

    public static PrefsAccessTracker getInstance() {
        if (instance == null) {
            instance = new PrefsAccessTracker();
        }
        return instance;
    }

    private void loadMaps() {
        accessCounts = UnreadPrefs.getDeviceUnreadMap();
        accessTimes = UnreadPrefs.getDeviceLastUnreadTime();
    }

    @Override
    public void recordAccess(String deviceId) {
        // Unknown ids start from 0, so the first access stores 1. Both maps are saved whole after
        // each change.
        int count = getAccessCount(deviceId) + 1;
        accessCounts.put(deviceId, Integer.toString(count));
        accessTimes.put(deviceId, Long.toString(System.currentTimeMillis()));
        UnreadPrefs.saveDeviceUnread(accessCounts, accessTimes);
    }

    @Override
    public int getAccessCount(String deviceId) {
        // Unknown ids read as 0 for both count and time.
        return accessCounts.containsKey(deviceId) ? Integer.valueOf(accessCounts.get(deviceId)) : 0;
    }

    @Override
    public long getLastAccessTime(String deviceId) {
        return accessTimes.containsKey(deviceId) ? Long.valueOf(accessTimes.get(deviceId)) : 0;
    }

    public void removeAccess(String deviceId) {
        accessCounts.remove(deviceId);
        accessTimes.remove(deviceId);
        UnreadPrefs.saveDeviceUnread(accessCounts, accessTimes);
    }
}
