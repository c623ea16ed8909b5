// Stand-in for Play services' com.google.android.gms.location.Geofence (the fence built by Geofence.Builder) (play-services-location): the served 17.0.0 library is
// AndroidX-based and cannot be used with this app's support-library code; this one works over Android's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

/**
 * A fence as registered: centre, radius in metres, the transitions to report, and how long it
 * lasts (NEVER_EXPIRE or milliseconds).
 */
final class CircularGeofence implements Geofence {
    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final int transitionTypes;
    final long expirationDuration;

    CircularGeofence(String requestId, double latitude, double longitude, float radius,
                     int transitionTypes, long expirationDuration) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.transitionTypes = transitionTypes;
        this.expirationDuration = expirationDuration;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }

    @Override
    public String toString() {
        return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius
                + " transitions=" + transitionTypes + "]";
    }
}
