package com.miladex.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The better-fix rule ShowOwnMapActivity keeps its position by.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {

    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void betterFixFollowsTimeWindowAndAccuracy() {
        long now = 10_000_000L;
        Location current = fix(LocationManager.GPS_PROVIDER, now, 20);

        // Outside the two-minute window: newer always wins, older always loses.
        assertTrue(LocationUtils.isBetterLocation(fix(LocationManager.GPS_PROVIDER, now + 120_001, 500), current));
        assertFalse(LocationUtils.isBetterLocation(fix(LocationManager.GPS_PROVIDER, now - 120_001, 1), current));
        // Inside it: more accurate wins even when older; newer but much less accurate (over 200 m) loses.
        assertTrue(LocationUtils.isBetterLocation(fix(LocationManager.GPS_PROVIDER, now - 60_000, 5), current));
        assertFalse(LocationUtils.isBetterLocation(fix(LocationManager.GPS_PROVIDER, now + 60_000, 221), current));
        // Newer and somewhat less accurate wins only from the same provider.
        assertTrue(LocationUtils.isBetterLocation(fix(LocationManager.GPS_PROVIDER, now + 60_000, 120), current));
        assertFalse(LocationUtils.isBetterLocation(fix("fused", now + 60_000, 120), current));
        // A GPS fix always replaces a network fix; no fix is never better.
        assertTrue(LocationUtils.isBetterLocation(fix(LocationManager.GPS_PROVIDER, now - 60_000, 900),
                fix(LocationManager.NETWORK_PROVIDER, now, 10)));
        assertFalse(LocationUtils.isBetterLocation(null, current));
    }
}
