package com.miladex.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Distances and boxes on the earth, in metres.
 */
public class GeoUtil {
    /**
     * Metres per degree of latitude (mean earth radius 6371 km).
     */
    private static final double METERS_PER_DEGREE = 6371000.0 * Math.PI / 180.0;

    /**
     * The distance between the south-west and north-east corners: the diagonal of the region.
     */
    public static double getDistance(LatLngBounds bounds) {
        float[] result = new float[1];
        Location.distanceBetween(bounds.southwest.latitude, bounds.southwest.longitude,
                bounds.northeast.latitude, bounds.northeast.longitude, result);
        return result[0];
    }

    /**
     * The square of side sizeMeters centred on the point, as its south-west and north-east
     * corners {lat1, lng1, lat2, lng2}. For example, size 600 reaches 300 m north, south, east and
     * west of the centre.
     */
    public static double[] getBounds(double lat, double lng, double sizeMeters) {
        double halfLat = sizeMeters / 2 / METERS_PER_DEGREE;
        // A degree of longitude shrinks with the cosine of the latitude.
        double halfLng = halfLat / Math.max(Math.cos(Math.toRadians(lat)), 1e-6);
        return new double[]{lat - halfLat, lng - halfLng, lat + halfLat, lng + halfLng};
    }
}
