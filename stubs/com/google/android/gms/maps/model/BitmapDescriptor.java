// Stand-in for Play services' com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps): the served 17.0.0 library is
// AndroidX-based (its SupportMapFragment is an androidx Fragment) and cannot be used with this app's support-library code.
package com.google.android.gms.maps.model;

/**
 * An icon for a marker, named by the drawable resource it comes from.
 */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
