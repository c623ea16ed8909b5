// Stand-in for Play services' com.google.android.gms.maps.model.MarkerOptions (play-services-maps): the served 17.0.0 library is
// AndroidX-based (its SupportMapFragment is an androidx Fragment) and cannot be used with this app's support-library code.
package com.google.android.gms.maps.model;

/**
 * What a new marker starts with.
 */
public final class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
