/*
 * Stores the PlaceInfo reference it is given, not a copy, and returns that same object from
 * getPlaceInfo.
 */
package com.miladex.event;

import com.miladex.geofencing.PlaceInfo;

public class PlaceInfoWrapper {
    PlaceInfo placeInfo;

    public PlaceInfo getPlaceInfo() {
        return placeInfo;
    }

    public PlaceInfoWrapper(PlaceInfo placeInfo) {
        this.placeInfo = placeInfo;
    }
}
