// Stand-in for Play services' com.google.android.gms.location.LocationServices (play-services-location): the served 17.0.0 library is
// AndroidX-based and cannot be used with this app's support-library code; this one works over Android's LocationManager.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

/**
 * Entry point of the location APIs.
 */
public class LocationServices {
    private LocationServices() {
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
