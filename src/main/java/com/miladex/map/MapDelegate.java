/*
 * Common calls through which the map screen drives either map SDK: layout choice, forwarding of
 * Activity lifecycle events, live, start and end markers, path and stop drawing, camera fitting,
 * map clicks and map-type toggling.
 */
package com.miladex.map;

import android.location.Location;
import android.os.Bundle;

import java.util.List;

public interface MapDelegate {

    int getLayoutId();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onPause();

    void updateLocation(Location location, String title);

    void addStartMarker(Location location, String title);

    void addEndMarker(Location location, String title);

    void clearMarkers();

    void addPathPoint(double lat, double lng);

    /**
     * data is the path in order; the Google implementation also marks the entries of data2 as
     * stops.
     */
    void drawPath(List<LocationRecordData> data, List<LocationRecordData> data2);

    void updateStartMarker(Location location, String title);

    void zoomToBounds(List<Location> locations);

    void setMapClickListener(ClickCallback callback);

    void toggleMapType();

    void setFillAllSnippets(boolean fillAll);

    /**
     * Receives map taps with no position attached.
     */
    abstract class ClickCallback {
        public abstract void onClick();
    }
}
