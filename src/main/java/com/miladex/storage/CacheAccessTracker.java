/*
 * Tracks per-key access counts and last access times for location folders. It keeps them in two
 * string maps loaded from the location entries of UnreadPrefs. One lazily created instance is
 * shared.
 */
package com.miladex.storage;

import java.util.Map;

// Not thread-safe.
public class CacheAccessTracker implements AccessTracker {
    private static CacheAccessTracker instance;
    /**
     * Both maps hold numbers as decimal strings. They are written back to UnreadPrefs together on
     * every change.
     */
    private Map<String, String> accessCounts;
    private Map<String, String> accessTimes;

    public static CacheAccessTracker getInstance() {
        if (instance == null) {
            instance = new CacheAccessTracker();
        }
        return instance;
    }

    private CacheAccessTracker() {
        loadMaps();
    }

    private void loadMaps() {
        accessCounts = UnreadPrefs.getLocationDeviceUnreadMap();
        accessTimes = UnreadPrefs.getLocationLastUnreadTime();
    }

    @Override
    public void recordAccess(String deviceId) {
        // An unknown id starts from 0, so its first access stores 1 and the current epoch
        // milliseconds.
        int count = getAccessCount(deviceId) + 1;
        accessCounts.put(deviceId, Integer.toString(count));
        accessTimes.put(deviceId, Long.toString(System.currentTimeMillis()));
        UnreadPrefs.saveLocationUnread(accessCounts, accessTimes);
    }

    @Override
    public int getAccessCount(String deviceId) {
        // Missing ids read as 0. A stored value that is not a number throws NumberFormatException.
        return accessCounts.containsKey(deviceId) ? Integer.valueOf(accessCounts.get(deviceId)) : 0;
    }

    @Override
    public long getLastAccessTime(String deviceId) {
        return accessTimes.containsKey(deviceId) ? Long.valueOf(accessTimes.get(deviceId)) : 0;
    }

    /**
     * After removal the id reads as count 0 and time 0 again.
     */
    public void removeAccess(String deviceId) {
        accessCounts.remove(deviceId);
        accessTimes.remove(deviceId);
        UnreadPrefs.saveLocationUnread(accessCounts, accessTimes);
    }
}
