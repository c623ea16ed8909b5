// Stand-in for Play services' com.google.android.gms.maps.CameraUpdate (with the Web Mercator arithmetic of its updates) (play-services-maps): the served 17.0.0 library is
// AndroidX-based (its SupportMapFragment is an androidx Fragment) and cannot be used with this app's support-library code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A change of the camera, made by CameraUpdateFactory and applied by the map, which knows its size.
 * Positions are placed on the Web Mercator square, 256 dp wide at zoom 0 and twice as wide at each
 * further level.
 */
public abstract class CameraUpdate {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;

    CameraUpdate() {
    }

    /**
     * The camera after this update, for a map of width x height px at the given density.
     */
    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);

    static float clampZoom(double zoom) {
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /**
     * 0 at longitude -180, 1 at +180.
     */
    static double toX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /**
     * 0 at the north edge of the square, 1 at the south edge.
     */
    static double toY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    static LatLng fromXY(double x, double y) {
        double longitude = x * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }

    /**
     * Width of the whole square in px at this zoom.
     */
    static double worldSize(double zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /**
     * The camera that shows the bounds whole, centred, in a width x height px map less padding on
     * every side.
     */
    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double west = toX(bounds.southwest.longitude);
        double east = toX(bounds.northeast.longitude);
        if (east < west) {
            east += 1;
        }
        double north = toY(bounds.northeast.latitude);
        double south = toY(bounds.southwest.latitude);
        double spanX = east - west;
        double spanY = south - north;
        double availableWidth = Math.max(1, width - 2 * padding);
        double availableHeight = Math.max(1, height - 2 * padding);
        double zoom = MAX_ZOOM;
        if (spanX > 0) {
            zoom = Math.min(zoom, log2(availableWidth / (spanX * worldSize(0, density))));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, log2(availableHeight / (spanY * worldSize(0, density))));
        }
        double centerX = (west + east) / 2;
        if (centerX >= 1) {
            centerX -= 1;
        }
        return new CameraPosition(fromXY(centerX, (north + south) / 2), clampZoom(zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
