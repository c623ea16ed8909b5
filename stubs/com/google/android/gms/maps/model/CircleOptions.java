// Stand-in for Play services' com.google.android.gms.maps.model.CircleOptions (play-services-maps): the served 17.0.0 library is
// AndroidX-based (its SupportMapFragment is an androidx Fragment) and cannot be used with this app's support-library code.
package com.google.android.gms.maps.model;

/**
 * What a new circle starts with; the radius is in metres.
 */
public final class CircleOptions {
    LatLng center;
    double radius;
    int fillColor;
    int strokeColor = 0xff000000;
    float strokeWidth = 10;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
