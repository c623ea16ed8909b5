// Stand-in for Play services' com.google.android.gms.maps.model.Cap (play-services-maps): the served 17.0.0 library is
// AndroidX-based (its SupportMapFragment is an androidx Fragment) and cannot be used with this app's support-library code.
package com.google.android.gms.maps.model;

/**
 * How a line ends.
 */
public class Cap {
}
