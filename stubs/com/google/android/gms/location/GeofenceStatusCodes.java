// Stand-in for Play services' com.google.android.gms.location.GeofenceStatusCodes (play-services-location): the served 17.0.0 library is
// AndroidX-based and cannot be used with this app's support-library code; this one works over Android's LocationManager.
package com.google.android.gms.location;

/**
 * Why a fence request failed.
 */
public final class GeofenceStatusCodes {
    /** Location is off, so fences cannot be watched. */
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    /** More than 100 fences for the app. */
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
    /** More than 5 pending intents for the app's fences. */
    public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;

    private GeofenceStatusCodes() {
    }
}
