/*
 * Holds a reference to the PlaceInfo passed in, not a copy, so changes to that object show through
 * getPlaceInfo.
 */
package com.miladex.event;

import com.miladex.geofencing.PlaceInfo;

public class PlaceInfoHolder {
    PlaceInfo placeInfo;

    public PlaceInfo getPlaceInfo() {
        return placeInfo;
    }

    public PlaceInfoHolder(PlaceInfo placeInfo) {
        this.placeInfo = placeInfo;
    }
}
