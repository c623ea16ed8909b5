// Stand-in for Play services' com.google.android.gms.location.places.Place (play-services-places): that library is
// not served by any registry here.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place picked by the user: its name, position and address.
 */
public interface Place {
    CharSequence getName();

    LatLng getLatLng();

    CharSequence getAddress();
}
